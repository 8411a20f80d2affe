/*
 * Copies the launching Intent's extras into UserReplyListActivity's routed fields when ARouter
 * injection runs on it. Most values are read straight from extras under the keys shown. The "info"
 * extra is a string that the registered SerializationService turns into a CommentBean. If no such
 * service is registered, info keeps its earlier value and an error is logged.
 */
package com.torvelia.content.activity;

import android.util.Log;
import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.torvelia.data.model.bean.comment.CommentBean;

public class UserReplyListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    UserReplyListActivity substitute = (UserReplyListActivity)target;
    if (null != serializationService) {
      substitute.info = serializationService.parseObject(substitute.getIntent().getStringExtra("info"), new TypeWrapper<CommentBean>(){}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'info' in class 'UserReplyListActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
    substitute.authorId = substitute.getIntent().getStringExtra("userId");
    substitute.artId = substitute.getIntent().getStringExtra("artId");
    // Int extras fall back to the field's current value, so a missing extra keeps the declared
    // default of 0. String extras become null when missing.
    substitute.artType = substitute.getIntent().getIntExtra("artType", substitute.artType);
    substitute.type = substitute.getIntent().getIntExtra("type", substitute.type);
    substitute.childId = substitute.getIntent().getStringExtra("childId");
    substitute.shareUrl = substitute.getIntent().getStringExtra("shareUrl");
    substitute.shareInfoStr = substitute.getIntent().getStringExtra("share_info");
  }
}

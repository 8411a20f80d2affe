package com.torvelia.base.presenter;

import android.os.Looper;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvelia.base.indicator.CommentQuery;
import com.torvelia.base.indicator.QueryIndicator;
import com.torvelia.base.view.IBaseCommentView;
import com.torvelia.base.view.JBaseRefreshView;
import com.torvelia.data.manager.UserInfoMgr;
import com.torvelia.data.model.bean.comment.CommentBean;
import com.torvelia.data.model.bean.comment.SendData;
import com.torvelia.data.model.bean.ucenter.LoginInfo;
import com.torvelia.network.NetRequest;
import com.torvelia.network.bean.RootWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The comment flow: a comment sent through BaseCommentPresenter and UserCommentModel is stored by
 * the server stand-in and listed; its praise toggles the count; only its author may delete it.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseCommentPresenterTest {
    private StubServer server;
    /**
     * Names of the view methods the proxy did not answer itself, in call order. Tests wait on them
     * and count them.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * convert binds nothing. The adapter only collects the listed items, which the test reads back
     * through getData.
     */
    private final BaseQuickAdapter<Object, BaseViewHolder> adapter = new BaseQuickAdapter<Object, BaseViewHolder>(0) {
        @Override
        protected void convert(BaseViewHolder helper, Object item) {
        }
    };
    /**
     * JUnit makes a new test instance per test, so each test gets a fresh presenter, attached in
     * setUp.
     */
    private final ArticleCommentPresenter presenter = new ArticleCommentPresenter();
    /** The presenter holds its view weakly. */
    private IBaseCommentView view;

    /** A detail screen's comment presenter: its comment list is the one of article "art-7". */
    static class ArticleCommentPresenter extends BaseCommentPresenter<IBaseCommentView> {
        /**
         * The relation id "art-7" matches the id in the test's draft, so the sent comment appears
         * in this query's list.
         */
        final CommentQuery query = new CommentQuery();

        ArticleCommentPresenter() {
            query.setRelation_id("art-7");
        }

        @Override
        public QueryIndicator getQueryIndicator() {
            return query;
        }

        @Override
        protected void onQuery(QueryIndicator query) {
            // The cast holds because getQueryIndicator returns this CommentQuery.
            getModel(false).getCommentList((CommentQuery) query);
        }

        /** As the detail screens' presenters do: a comment page comes with its head, and its list is handed on. */
        @Override
        @SuppressWarnings("unchecked")
        public void sendRootData(int what, RootWrapper<?, ?> d) {
            super.sendRootData(what, d);
            // Only for this one what value is the page's list handed to sendListData. Every other
            // value goes through super alone.
            if (what == -16777216) sendListData(what, (List<Object>) d.getData().getList());
        }

        /**
         * Each entry has the form what, a space, then the message, recorded before the base class
         * handles the error.
         */
        final List<String> errors = new ArrayList<>();

        /** What the delete dialog's confirm does. */
        void delete(CommentBean comment) {
            // Calls the model directly, without showing the dialog.
            getModel(true).removeComment(comment);
        }

        @Override
        public void sendErrorInfo(int what, String s) {
            errors.add(what + " " + s);
            super.sendErrorInfo(what, s);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        // The base URL is published under api.base.url before the view is attached and before any
        // request is made.
        System.setProperty("api.base.url", server.baseUrl());
        // The screen: records the comment callbacks, lists into the adapter.
        view = (IBaseCommentView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IBaseCommentView.class, JBaseRefreshView.class}, (proxy, method, args) -> {
                    // hashCode and equals are answered by identity. In the default branch they
                    // would return null, which cannot be unboxed to their primitive return types.
                    switch (method.getName()) {
                        case "getContext": return RuntimeEnvironment.getApplication();
                        case "getContentView": return new FrameLayout(RuntimeEnvironment.getApplication());
                        case "getRecyclerAdapter": return adapter;
                        case "getAuthorId": return "";
                        case "hashCode": return System.identityHashCode(proxy);
                        case "equals": return proxy == args[0];
                        default:
                            calls.add(method.getName());
                            // A boolean method gets false because null cannot be unboxed. Every
                            // other unanswered method returns null.
                            return method.getReturnType() == boolean.class ? false : null;
                    }
                });
        // The view field keeps the proxy reachable for the whole test, since the presenter holds
        // it weakly.
        presenter.attachView(view);
    }

    @After
    public void tearDown() {
        // Signs the user out so the next test starts signed out, whatever this one did.
        UserInfoMgr.getInstance().logout(false);
        server.stop();
    }

    @Test
    public void aSentCommentIsListedPraisedAndDeletedOnlyByItsAuthor() {
        signIn("13800000001");
        SendData draft = new SendData(0, false, "art-7", "攻略小能手");
        // The leading space and trailing newline are there to check that the listed content comes
        // back trimmed to "第一条评论".
        draft.setContent(" 第一条评论\n");
        presenter.send(draft, true);
        await(() -> calls.contains("onSendComment"));

        List<Object> listed = list();
        assertEquals(1, listed.size());
        CommentBean comment = (CommentBean) listed.get(0);
        assertEquals("第一条评论", comment.getRealContent());
        assertEquals("10001", comment.getUser_id());
        assertEquals("攻略小能手", comment.getNickname());
        assertEquals(1, comment.is_my());
        assertEquals(0, comment.getPoint_praise());

        // The item toggles first (CommentItemOperation), the model sends the new state.
        comment.tempTogglePoint();
        presenter.praiseComment(comment);
        await(() -> calls.contains("onCommentReport"));
        comment = (CommentBean) list().get(0);
        assertEquals(1, comment.getPoint_praise());
        assertEquals(1, comment.is_point());
        comment.tempTogglePoint();
        presenter.praiseComment(comment);
        // The second report has arrived once the last index of onCommentReport differs from its
        // first index.
        await(() -> calls.lastIndexOf("onCommentReport") != calls.indexOf("onCommentReport"));
        comment = (CommentBean) list().get(0);
        assertEquals(0, comment.getPoint_praise());
        assertEquals(0, comment.is_point());

        // Someone else may not delete it; its author may.
        UserInfoMgr.getInstance().logout(false);
        signIn("13800000003");
        presenter.delete(comment);
        await(() -> !presenter.errors.isEmpty());
        // The server's refusal reaches sendErrorInfo with what 1, and the comment stays listed.
        assertEquals("1 只能删除自己的评论", presenter.errors.get(0));
        assertFalse(calls.contains("onCommentDelete"));
        assertEquals(1, list().size());

        UserInfoMgr.getInstance().logout(false);
        signIn("13800000001");
        presenter.delete(comment);
        await(() -> calls.contains("onCommentDelete"));
        assertTrue(list().isEmpty());
    }

    /** Reloads the first page of the comment list, as a pull to refresh does. */
    private List<Object> list() {
        // The count is taken before reloading, so an earlier onDataLoaded cannot end the wait.
        int loaded = count("onDataLoaded");
        presenter.loadFirstPage();
        await(() -> count("onDataLoaded") > loaded);
        return adapter.getData();
    }

    private int count(String call) {
        int n = 0;
        for (String c : calls) if (c.equals(call)) n++;
        return n;
    }

    private void signIn(String phone) {
        NetRequest.getApiService().sendVerifyCode(phone, "").blockingFirst();
        LoginInfo info = new LoginInfo();
        info.setLogin_type("1");
        info.setPhone(phone);
        info.setCaptcha(server.store.getAsJsonObject("codes").get(phone).getAsString());
        UserInfoMgr.getInstance().login(info);
        // login completes asynchronously, so the test polls isLogin.
        await(() -> UserInfoMgr.getInstance().isLogin());
    }

    private void await(BooleanSupplier done) {
        // Up to 250 rounds of a 20 ms sleep plus a looper idle, about 5 s in all. The final assert
        // turns a timeout into a failure.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) idle(1);
        assertTrue(done.getAsBoolean());
    }

    private void idle(int times) {
        for (int i = 0; i < times; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // Runs the tasks queued on the main looper so results posted there are handled before
            // the next check.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

package com.torvelia.content.view

/**用于统一评论count数据加减操作**/
interface ICommentCountOperator{
    /**评论加1*/
    fun increaseCommentCount()
    /**评论减1*/
    fun decreaseCommentCount()
}

/*
 * Lets an object report its praise state as an integer.
 */
package com.torvelia.base.abs

interface IPostsPraiseOperation {

    fun getPraiseState(): Int

}

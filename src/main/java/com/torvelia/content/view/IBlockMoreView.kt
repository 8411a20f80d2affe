/*
 * Plain view contract with no methods beyond JBaseView.
 */
package com.torvelia.content.view

import com.torvelia.base.view.JBaseView

interface IBlockMoreView : JBaseView

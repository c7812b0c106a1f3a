/*
 * Callback contract that hands a clicked news folder view to its receiver.
 */
package com.dranelor.liberation.adapters

import com.dranelor.liberation.models.view.Block

interface NewsFolderOnClickListener {
    fun onClick(newsFolderView: Block.NewsFolderView)
}

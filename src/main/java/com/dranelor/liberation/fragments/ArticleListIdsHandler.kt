/*
 * Reacts to a new list of read article ids by re-observing the article blocks and refreshing the
 * fragment's adapter, with each preview's read flag taken from that list.
 */
package com.dranelor.liberation.fragments

import com.dranelor.liberation.models.view.Block

class ArticleListIdsHandler(private val fragment : ArticleFragment): (List<String>) -> Unit{
    override fun invoke(ids: List<String>) {
        // Removing the earlier observer first keeps each call from stacking another one, which
        // would refresh the adapter once per past id list.
        fragment.articleViewModel.articlesLiveData.removeObservers(fragment.viewLifecycleOwner)
        fragment.articleViewModel.articlesLiveData.observe(fragment.viewLifecycleOwner){ blocks->

            // Previews whose id is in the list are marked as read
            val newBlocks= 	blocks?.map{
                if(it is  Block.ArticlePreviewView){
                    it.copy(hasBeenRead = ids.contains(it.id))
                }else{
                    it
                }


            }
            // A null block list clears the adapter instead of leaving stale rows.
            if(blocks!=null){
                (newBlocks)?.let { article->
                    fragment.blockAdapter.refreshData(article, false)

                }
            }else{
                fragment.blockAdapter.refreshData(emptyList(), false)
            }

        }

    }
}

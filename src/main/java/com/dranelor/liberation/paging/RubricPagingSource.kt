/*
 * Pages a rubric's article blocks from the rubric view model, keyed by offset in steps of 10 from
 * STARTING_PAGE_INDEX up to ENDING_PAGE_INDEX. Each load also merges the new blocks into a running
 * list and posts a copy of it to the view model's articles.
 */
package com.dranelor.liberation.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.dranelor.liberation.common.models.Rubric
import com.dranelor.liberation.models.view.Block
import com.dranelor.liberation.viewmodels.RubricViewModel

import java.io.IOException

import retrofit2.HttpException

class RubricPagingSource(
    private val rubric: Rubric,
    private val rubricViewModel: RubricViewModel
) : PagingSource<Int, Block>() {

    // All blocks loaded so far, without duplicates, published to the view model
    private var blockList: MutableList<Block> = mutableListOf()
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Block> {
        return try {
            val nextPage = params.key ?: STARTING_PAGE_INDEX

            val articles = rubricViewModel.getArticlesWithPages(nextPage, 10, rubric)

            articles?.forEach {
                // contains compares with equals, so a block equal to one from an earlier page is
                // stored once in the running list, though this page still returns it.
                if(!blockList.contains(it)) blockList.add(it)
            }
            // A copy is posted so later additions to blockList don't change a list observers
            // already hold. postValue also works off the main thread.
            rubricViewModel.articles.postValue(blockList.toMutableList())

            LoadResult.Page(
                    data = articles!!,
                    prevKey = if (nextPage == STARTING_PAGE_INDEX || articles.isEmpty()) null else nextPage - 10,
                    nextKey = if (nextPage >= ENDING_PAGE_INDEX || articles.isEmpty()) null else nextPage + 10
            )
        } catch (exception: IOException) {
            return LoadResult.Error(IOException("Please Check Internet Connection"))
        } catch (exception: HttpException) {
            return LoadResult.Error(exception)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, Block>): Int? {
        // Takes the page nearest the anchor: a prevKey of 10 gives 20. If there is no prevKey,
        // nextKey minus 10 is used.
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.prevKey?.plus(10)
                    ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(10)
        }
    }

}

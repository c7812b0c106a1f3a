/*
 * Feeds home-screen paging with blocks fetched from the home view model, keyed by item offset in
 * steps of 20. Each load asks for 20 items starting at the key.
 */
package com.dranelor.liberation.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.dranelor.liberation.models.view.Block
import com.dranelor.liberation.viewmodels.HomeViewModel

import java.io.IOException

import retrofit2.HttpException

class HomePagingSource(
    private val homeViewModel: HomeViewModel
) : PagingSource<Int, Block>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Block> {
        return try {
            // With no key, the first load starts at offset 20, not 0. So key 40 gives prevKey 20,
            // and a load at ENDING_PAGE_INDEX gives no nextKey.
            val nextPage = params.key ?: 20
            val pageBlocks = homeViewModel.fetchNextPages(itemsFrom = nextPage, paginationCount = 20)
            LoadResult.Page(
                    data = pageBlocks,
                    prevKey = if (nextPage == 20 || pageBlocks.isEmpty()) null else nextPage - 20,
                    nextKey = if (nextPage >= ENDING_PAGE_INDEX || pageBlocks.isEmpty()) null else nextPage + 20
            )
        } catch (exception: IOException) {
            // Network failures surface with a fixed message, not the original exception.
            return LoadResult.Error(IOException("Please Check Internet Connection"))
        } catch (exception: HttpException) {
            return LoadResult.Error(exception)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, Block>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            // A page with prevKey 20 refreshes from 40. The first page, which has no prevKey, uses
            // nextKey 40 minus 20.
            anchorPage?.prevKey?.plus(20) ?: anchorPage?.nextKey?.minus(20)
        }
    }
}

/*
 * Holds the blocks of an article list and turns a tap on an article preview into a ViewPagerData
 * event carrying the tapped article and the neighbours to page through. Taps reach
 * handleArticleClick through articleClickListener, and handleArticleClick can be overridden by
 * subclasses. Navigation and error signals use LiveEvent.
 */
package com.dranelor.liberation.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dranelor.liberation.adapters.HomeOnClickListener
import com.dranelor.liberation.common.LiveEvent
import com.dranelor.liberation.interactors.FavoritesInteractorInterface
import com.dranelor.liberation.models.ArticleViewData
import com.dranelor.liberation.models.ViewPagerData
import com.dranelor.liberation.models.view.Block
import com.dranelor.liberation.models.view.TypeViewHolder
import com.dranelor.liberation.rubricUtils.ArticlesUtils
import com.dranelor.liberation.viewmodels.response.ViewModelError
import java.util.concurrent.Executor
import java.util.concurrent.Executors

open class ArticleListViewModel(val favoritesInteractor: FavoritesInteractorInterface) : BaseViewModel() {
    /**
     * Runs submitted tasks one at a time, in submission order, on one background thread.
     */
    val updateAsReadExecutor: Executor = Executors.newSingleThreadExecutor()


    var articles: MutableLiveData<MutableList<Block>> = MutableLiveData()

    var redirectUserToAnArticle: LiveEvent<ViewPagerData> = LiveEvent()

    /**
     * Starts at NoError, so the first observer sees no error instead of an empty value.
     */
    var internetErrorCodeArticle: LiveEvent<ViewModelError> = LiveEvent<ViewModelError>().apply { value = ViewModelError.NoError }
    var redirectUserToAWebView: LiveEvent<String> = LiveEvent()

    var openLiveEvent: LiveEvent<Boolean> = LiveEvent()
    var openNewsPaperEvent: LiveEvent<Boolean> = LiveEvent()
    var listArticleIds: List<String>? = null
    val isRefreshingData: LiveEvent<Boolean> = LiveEvent()
    val lastRequestType: LiveEvent<RequestType> = LiveEvent()

    fun observeHasBeeReadArticlesId(): LiveData<List<String>> = favoritesInteractor.getHasBeeReadArticlesIds()

    /**
     * Delegates instead of holding the logic, so an override of handleArticleClick also changes
     * what taps do.
     */
    val articleClickListener: HomeOnClickListener = object : HomeOnClickListener {
        override fun onClick(article: Block.ArticlePreviewView, generatedArticleViewPagerList: Boolean) {
            handleArticleClick(article, generatedArticleViewPagerList)
        }
    }

    protected open fun handleArticleClick(article: Block.ArticlePreviewView, generatedArticleViewPagerList: Boolean = false) {
        //get page of articles to show articles next or/and previous of selected article
        val articles = ArrayList<ArticleViewData>()
        // With the flag set, ArticlesUtils picks the pager list from the current articles around
        // the tapped one; otherwise the whole current list is used, and a null list adds nothing.
        val block = if (generatedArticleViewPagerList) ArticlesUtils.getArticleViewPagerList(this.articles.value, article) else this.articles.value
        block?.forEach {
            if (it is Block.ArticlePreviewView) {
                // Rubric title rows are headers, not articles, so they are left out of the pager.
                if (it.typeViewHolder != TypeViewHolder.TYPE_RUBRIC_TITLE)
                    articles.add(it.getArticleInfo(""))
            } else if (it is Block.LiveView) {
                articles.add(it.live.getArticleInfo(""))
            } else if (it is Block.HomeHorizontalSection) {
                // Horizontal sections are flattened in place; for [preview A, section(B, C), live
                // D] the pager list becomes [A, B, C, D].
                val articlesFromRubrics = it.articles.map { item -> item.getArticleInfo("") }
                articles.addAll(articlesFromRubrics)
            }
        }

        // postValue hands the value to the main thread, so this can be called from any thread.
        redirectUserToAnArticle.postValue(
            ViewPagerData(article.getArticleInfo(), ArrayList(articles))
        )
    }


}

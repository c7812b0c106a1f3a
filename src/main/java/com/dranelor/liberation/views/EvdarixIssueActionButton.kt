/*
 * Shows the download-or-read action for one newspaper issue and keeps it in step with two LiveData
 * sources: the stored file entity for the bound issue, and the manager's current download state.
 * bindViews stores the item and listeners, starts both observations and sets a click handler. The
 * observers switch between a download button, a progress bar and a view button. A download click
 * sends an analytics gesture, asks for a ticket and starts the download if one comes back.
 * unsubscribe removes what bindViews observed.
 */
package com.dranelor.liberation.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ProgressBar
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.google.android.material.button.MaterialButton
import com.lanriria.analytics.ATManager
import com.dranelor.liberation.R
import com.dranelor.liberation.common.extensions.android.setGone
import com.dranelor.liberation.common.extensions.android.setInvisible
import com.dranelor.liberation.common.extensions.android.setVisible
import com.dranelor.liberation.common.tools.android.ResourceProvider
import com.dranelor.liberation.database.entity.EvdarixFileEntity
import com.dranelor.liberation.datasources.MilibriFileLocalDataSource
import com.dranelor.liberation.firebase.base.SubscribeOfferType
import com.dranelor.liberation.fragments.EvdarixFragment
import com.dranelor.liberation.managers.DateFormatter
import com.dranelor.liberation.managers.EvdarixFileEntityDownloadedState
import com.dranelor.liberation.managers.EvdarixManager
import com.dranelor.liberation.models.EvdarixRequestResponse
import com.dranelor.liberation.models.EvdarixRequestTicket
import com.dranelor.liberation.models.view.InfeedPdfItemView

class EvdarixIssueActionButton
@JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), EvdarixIssueActionButtonInterface {

  // The view looks up these three children in onFinishInflate, and requireViewById throws if the
  // inflated layout lacks any of their ids.
  private lateinit var rivNewspaperActionButton: MaterialButton
  private lateinit var groupDownloadingNewspaper: Group
  private lateinit var pbNewspaperActionButton: ProgressBar

  private var onClickFlowListenerListener: OnClickFlowAccountListener? = null
  private var infeedPdfItemView: InfeedPdfItemView? = null
  private var onOpenIssueListener: EvdarixFragment.OpenIssueListener? = null

  // Kept so unsubscribe can remove observers from the same LiveData instance that bindViews
  // observed.
  private var evdarixFileEntityLiveData: LiveData<EvdarixFileEntity>? = null

  // This holds only the latest observer, so unsubscribe detaches just that one from
  // currentIssueToDownload.
  private var observer: Observer<EvdarixFileEntityDownloadedState>? = null

  private var buttonFromPdfViewHolderClicked: Boolean = true
  private var buttonClicked: Boolean = false

  init {
    // attachToRoot is true, so the layout's views become direct children of this ConstraintLayout.
    LayoutInflater.from(context).inflate(R.layout.view_evdarix_issue_action_button, this, true)
  }

  override fun onFinishInflate() {
    super.onFinishInflate()
    rivNewspaperActionButton = ViewCompat.requireViewById(this, R.id.rivNewspaperActionButton)
    groupDownloadingNewspaper = ViewCompat.requireViewById(this, R.id.groupDownloadingNewspaper)
    pbNewspaperActionButton = ViewCompat.requireViewById(this, R.id.pbNewspaperActionButton)
  }

  fun bindViews(resourceProvider: ResourceProvider, infeedPdfItemView: InfeedPdfItemView, lifecycleOwner: LifecycleOwner, onOpenIssueListener: EvdarixFragment.OpenIssueListener?, isFirstItem: Boolean = false, onClickFlowAccountListener: OnClickFlowAccountListener? = null) {
    this.infeedPdfItemView = infeedPdfItemView
    this.onOpenIssueListener = onOpenIssueListener
    this.onClickFlowListenerListener = onClickFlowAccountListener
    // The database observer may read currentIssueToDownload.value to choose the downloading look,
    // even before the download observer below is registered.
    observeIssueFromDataBase(lifecycleOwner, resourceProvider, isFirstItem)
    observeDownloadingFile(lifecycleOwner)
    buttonClicked = false

    // The action depends on the label currently shown on the button
    rivNewspaperActionButton.setOnClickListener {
      val text = rivNewspaperActionButton.text
      when {
        // Label text that matches neither string, for example while hidden during a download,
        // makes the click do nothing.
        text.contains(resourceProvider.getString(R.string.evdarix_download), ignoreCase = true) -> onDownloadClicked()
        text.contains(resourceProvider.getString(R.string.evdarix_view), ignoreCase = true) -> onReadClicked()
      }
    }
  }

  fun unsubscribe(lifecycleOwner: LifecycleOwner) {
    evdarixFileEntityLiveData?.removeObservers(lifecycleOwner)
    // Removes only this view's observer, leaving any other observers of the manager's shared
    // LiveData attached.
    observer?.let { EvdarixManager.currentIssueToDownload.removeObserver(it) }
  }

  val actionButtonText: CharSequence get() = rivNewspaperActionButton.text

  override fun onAboClicked() {
    // The param is "id/date" built from the bound item, or null when no item is bound.
    onClickFlowListenerListener?.onClick(SubscribeOfferType.MONTHLY, infeedPdfItemView?.let { "${it.id}/${it.date}" })
  }

  override fun onDownloadClicked() {
    val item = infeedPdfItemView
    if (item != null) {
      val date = DateFormatter.formatDateForEditionTags(item.date)
      ATManager.sendGesture(
        date,
        ATManager.Chapter1.DOWNLOAD_EDITION,
        ATManager.Chapter2.NEWSPAPER
      )
      // The ticket arrives through a callback, so the progress look is shown right away rather
      // than waiting for the reply.
      EvdarixManager.getTicketForIssueId(item.id) { issue -> handleGetTicketResponse(issue) }
      bindViewForDownloading()
    } else {
      // With no bound item there is nothing to request, so the error look restores a clickable
      // download button.
      showDownloadError()
    }
  }

  override fun onReadClicked() {
    rivNewspaperActionButton.icon = ContextCompat.getDrawable(context, R.drawable.ic_read)
    onOpenIssueListener?.onOpen(infeedPdfItemView?.id, infeedPdfItemView?.date, EvdarixFragment.NewspaperScreen.NEWSPAPERS)
  }

  private fun observeDownloadingFile(lifecycleOwner: LifecycleOwner) {
    observer = Observer<EvdarixFileEntityDownloadedState> { evdarixFileDownloadedState ->
      when (evdarixFileDownloadedState) {
        is EvdarixFileEntityDownloadedState.Failed -> {
          // The download state is shared by all issues, so events for other issue ids are ignored.
          if (evdarixFileDownloadedState.issueId == infeedPdfItemView?.id) {
            showDownloadError()
          }
        }
        is EvdarixFileEntityDownloadedState.Downloading -> {
          if (evdarixFileDownloadedState.issueId == infeedPdfItemView?.id) {
            // A null percentage shows as an empty bar.
            bindViewForDownloading(evdarixFileDownloadedState.progressPercentage ?: 0)
          }
        }
        // A finished download is shown through the stored file entity observed elsewhere.
        else -> {}
      }
    }
    EvdarixManager.currentIssueToDownload.observe(lifecycleOwner, observer!!)
  }

  private fun observeIssueFromDataBase(lifecycleOwner: LifecycleOwner, resourceProvider: ResourceProvider, isFirstItem: Boolean = false) {
    infeedPdfItemView?.let { item ->
      evdarixFileEntityLiveData = MilibriFileLocalDataSource.getObservableEvdarixFile(item.id)
      evdarixFileEntityLiveData?.observe(
        lifecycleOwner,
        Observer { evdarixFileEntity ->
          if (evdarixFileEntity != null) {
            // A stored entity wins over any download state, so an issue already on disk always
            // offers to be viewed.
            bindViewForDownloadFinished(isFirstItem)
          } else {
            val currentDownloadingIssue = EvdarixManager.currentIssueToDownload.value
            when {
              (currentDownloadingIssue is EvdarixFileEntityDownloadedState.Downloading && currentDownloadingIssue.issueId == item.id) || EvdarixManager.issueIsWaitingToDownload(item.id) -> {
                // The progress is used only when the current download is this issue. For example,
                // item 7 downloading at 40% shows 40, but an item that is only waiting fails
                // takeIf and shows 0.
                val progress = (currentDownloadingIssue as? EvdarixFileEntityDownloadedState.Downloading)?.takeIf { it.issueId == item.id }?.progressPercentage
                bindViewForDownloading(progress ?: 0)
              }
              else -> {
                // The item is neither stored, downloading nor queued, so it is offered for
                // download.
                bindView(resourceProvider, isFirstItem)
              }
            }
          }
        }
      )
    }
  }

  private fun bindView(resourceProvider: ResourceProvider, isFirstItem: Boolean = false) {
    groupDownloadingNewspaper.setGone()
    rivNewspaperActionButton.setVisible()
    rivNewspaperActionButton.icon = ContextCompat.getDrawable(context, R.drawable.ic_download)
    rivNewspaperActionButton.text = resourceProvider.getString(R.string.evdarix_download)
    isClickable = true
  }

  private fun bindViewForDownloading(progressPercentage: Int = 0) {
    groupDownloadingNewspaper.setVisible()
    pbNewspaperActionButton.progress = progressPercentage
    // The button is made invisible rather than gone, so the layout keeps its space while the
    // progress group shows.
    rivNewspaperActionButton.setInvisible()
    isClickable = false
  }

  private fun bindViewForDownloadFinished(isFirstItem: Boolean = false) {
    rivNewspaperActionButton.icon = ContextCompat.getDrawable(context, R.drawable.ic_read)
    groupDownloadingNewspaper.setGone()
    // This label is what the click handler matches to call onReadClicked.
    rivNewspaperActionButton.text = context.getString(R.string.evdarix_view)
    rivNewspaperActionButton.setVisible()
    isClickable = true
  }

  private fun handleGetTicketResponse(ticket: EvdarixRequestResponse) {
    when (ticket) {
      is EvdarixRequestResponse.EvdarixTicket -> {
        infeedPdfItemView?.let {
          // The application context is passed, so the download does not hold a reference to this
          // view's context.
          EvdarixManager.downloadAnIssue(
            context.applicationContext,
            EvdarixRequestTicket(ticket.issue, ticket.mid),
            it
          )
        }
      }
      is EvdarixRequestResponse.EvdarixError -> {
        showDownloadError()
      }
    }
  }

  private fun showDownloadError() {
    Toast.makeText(context, context.getString(R.string.evdarix_downloadError), Toast.LENGTH_SHORT).show()
    // The download label is restored so the next click matches evdarix_download and retries.
    rivNewspaperActionButton.text = context.getString(R.string.evdarix_download)
    rivNewspaperActionButton.icon = ContextCompat.getDrawable(context, R.drawable.ic_download_error)
    isClickable = true
    groupDownloadingNewspaper.setGone()
    rivNewspaperActionButton.setVisible()
  }
}

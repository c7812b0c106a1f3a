/*
 * Dialog that lets the user reorder rubrics by dragging them. The rubrics passed to newInstance
 * fill the menu adapter. An ItemTouchHelper bound to that adapter runs the drags, and onStartDrag
 * starts them manually. Any move marks the list as changed. On detach, the adapter's current
 * rubric order is saved through RubricManager, but only if a move occurred. Batch do-not-disturb
 * is switched on in each onResume and off in onDetach.
 */
package com.dranelor.liberation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.lanriria.analytics.BatchManager
import com.dranelor.liberation.R
import com.dranelor.liberation.common.extensions.android.setVisible
import com.dranelor.liberation.common.models.Rubric
import com.dranelor.liberation.managers.PreCachingLayoutManager
import com.dranelor.liberation.managers.RubricManager
import com.dranelor.liberation.tools.UITools
import com.dranelor.liberation.tools.dpToPx
import com.dranelor.liberation.views.menu.MenuDividerItemDecoration
import com.dranelor.liberation.views.menu.MenuRecyclerViewAdapter
import com.dranelor.liberation.views.menu.OnItemMoveInterface
import com.dranelor.liberation.views.menu.OnStartDragListener
import com.dranelor.liberation.views.menu.SimpleItemTouchHelperCallback

import kotlinx.android.synthetic.main.menu_list.view.rv_menu_list

import java.util.ArrayList

class CustomRubricsFragment : DialogFragment(), OnStartDragListener, OnItemMoveInterface {

    private var rubricsAdapter: MenuRecyclerViewAdapter? = null

    private var rubricsItemTouchHelper: ItemTouchHelper? = null

    /**
     * Set by the first move and never cleared. It decides whether anything is saved at detach.
     */
    private var needToNotifyMenu = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.CustomRubrics)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The safe call skips this when the fragment has no dialog.
        dialog?.setCanceledOnTouchOutside(true)
        return inflater.inflate(R.layout.menu_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This must run before the rubrics are added, because it creates the adapter. Without it,
        // the safe call would drop the rubrics.
        initRubricsUI()

        arguments?.getParcelableArrayList<Rubric>(ARGS_RUBRICS)?.let { rubrics ->
            rubricsAdapter?.addAll(rubrics)
            // Replays the layout animation so the newly added rows animate in.
            requireView().rv_menu_list.scheduleLayoutAnimation()
        }
    }

    override fun onResume() {
        super.onResume()
        BatchManager.setDoNotDisturbEnabled(true)
        // Recomputed on every resume. For example, a 1080×1920 screen gives a dialog of 864×1728.
        context?.let { context ->
            dialog?.window?.setLayout(
                (UITools.getScreenWidth(context) * 0.8).toInt(),
                (UITools.getScreenHeight(context) * 0.9).toInt()
            )
        }
    }

    override fun onDetach() {
        BatchManager.setDoNotDisturbEnabled(false)
        // Saving at detach also catches dismissal by touching outside the dialog.
        saveRubricChanges()
        super.onDetach()
    }

    private fun initRubricsUI() {
        rubricsAdapter = MenuRecyclerViewAdapter(this, this)
        requireView().rv_menu_list.adapter = rubricsAdapter
        context?.let {
            requireView().rv_menu_list.layoutManager =
                object : PreCachingLayoutManager(context = it, extraLayoutSpace = 2000) {

                    override fun onLayoutCompleted(state: RecyclerView.State?) {
                        super.onLayoutCompleted(state)
                        requireView().rv_menu_list.setVisible()
                    }

                    override fun canScrollVertically(): Boolean {
                        return true
                    }
                }
        }

        if (context != null) {
            // The divider is inset 24dp from the left, converted to pixels for the current
            // density.
            ContextCompat.getDrawable(requireContext(), R.drawable.menu_divider)?.let { drawable ->
                requireView().rv_menu_list.addItemDecoration(
                    MenuDividerItemDecoration(
                        drawable,
                        insetLeft = dpToPx(requireContext(), 24F)
                    )
                )
            }
        }

        rubricsAdapter?.let {
            // The helper is kept in a field so onStartDrag can start drags on request.
            rubricsItemTouchHelper = ItemTouchHelper(SimpleItemTouchHelperCallback(it))
            rubricsItemTouchHelper?.attachToRecyclerView(requireView().rv_menu_list)
        }
    }

    private fun saveRubricChanges() {
        if (needToNotifyMenu) {
            // Saves the adapter's order as it stands at detach, not the list passed to
            // onItemMoved.
            rubricsAdapter?.getRubrics()?.let { RubricManager.saveRubricListUpdates(it) }
        }
    }

    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        rubricsItemTouchHelper?.startDrag(viewHolder)
    }

    override fun onItemMoved(rubricList: ArrayList<Rubric>) {
        // The list passed in is ignored; only the fact that a move happened is recorded.
        needToNotifyMenu = true
    }

    companion object {
        const val ARGS_RUBRICS = "rubrics"
        const val TAG = "CustomRubricsFragment"

        /**
         * Factory method to create a new [CustomRubricsFragment] instance.
         */
        fun newInstance(rubrics: List<Rubric>): CustomRubricsFragment {
            return CustomRubricsFragment().apply {
                arguments = Bundle().apply {
                    // Copied into an ArrayList because putParcelableArrayList accepts only that
                    // type.
                    putParcelableArrayList(ARGS_RUBRICS, ArrayList(rubrics))
                }
            }
        }
    }
}

/*
 * Shows the search history and implements IHistoryView by changing its adapter as its
 * HistoryPresenter directs. onViewCreated sets up the RecyclerView, loads histories, binds the
 * presenter and attaches its click listener. Each time the fragment is shown again, it reloads
 * histories and asks the host to submit its input. A chosen word is sent to the host activity,
 * which must implement ISearchView. release forwards to the presenter so histories are saved.
 */
package com.torvelia.old.search

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torvelia.old.R
import com.torvelia.old.databinding.FragmentSearchHistoryBinding
import com.torvelia.vendor.UmengStatisticsMgr

class SearchHistoryFragment : Fragment(), IHistoryView {

    private lateinit var binding: FragmentSearchHistoryBinding

    override fun getContentView(): ViewGroup {

        throw NotImplementedError("An operation is not implemented: not implemented")
    }


    fun search(searchWhat: String) {
        presenter.search(searchWhat)
    }

    /**
     * Removes the row and inserts the same word at index 0. For example, with a, b, c and position
     * 2, the list becomes c, a, b. The !! depends on position being a valid row.
     */
    override fun moveToTop(position: Int) {
        val histories = adapter.getItem(position)
        adapter.remove(position)
        adapter.addData(0, histories!!)
    }

    override fun clearAll() {
        adapter.setNewData(null)
        UmengStatisticsMgr.onHistoryClear()
    }

    override fun removeItemAt(position: Int) {
        adapter.remove(position)
        UmengStatisticsMgr.onHistoryDelete()
    }

    override fun showHistories(histories: MutableList<String>) {
        adapter.setNewData(histories)
    }

    override fun onWordSearched(word: String) {
        (activity as ISearchView).showSearchWord(word)
    }

    override fun removeHistory(word: String) {
        adapter.removeHistory(word)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        binding = FragmentSearchHistoryBinding.bind(
                inflater.inflate(R.layout.fragment_search_history,
                        container, false))
        return binding.root
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // The list is reloaded from the model whenever the fragment is shown again, then the
            // activity passes the box's current text to its presenter.
            presenter.loadHistories()
            (activity as ISearchView).submitInput()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        view.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        presenter.loadHistories()
        binding.setPresenter(presenter)
        view.findViewById<RecyclerView>(R.id.recyclerView).addOnItemTouchListener(presenter.getItemClickListener())
    }

    /**
     * The presenter is built with the fragment, while the adapter waits until its first use in
     * onViewCreated.
     */
    private val presenter = HistoryPresenter(this)
    private val adapter: SearchHistoryAdapter by lazy {
        SearchHistoryAdapter()
    }

    fun release() {
        presenter.release()
    }
}

/*
 * Base fragment that inflates a layout supplied by the subclass, then calls initView and
 * requestData once the view exists. It also tracks RxJava subscriptions through the RxNetManager
 * methods and disposes all of them when the view is destroyed.
 */
package com.welvanex.jupai.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.welvanex.jupai.R

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

val tabsId = listOf(R.id.crew_rb, R.id.mine_rb, R.id.square_rb, R.id.new_square_rb)

abstract class MainBaseFragment : Fragment, RxNetManager {
    private val tabId: Int

    // Created lazily on first use. clear() disposes every subscription it holds but leaves the
    // container usable, so a recreated view can add new ones.
    private val disposables by lazy {
        CompositeDisposable()
    }

    constructor(tabId:Int) : super() {
        this.tabId = tabId
    }
    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
    }

    // CompositeDisposable.remove also disposes the subscription, so this call both cancels it and
    // stops tracking it.
    override fun dispose(disposable: Disposable) {
        disposables.remove(disposable)
    }

    override fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }




    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(getContentViewId(), null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
        requestData()
    }


    protected abstract fun getContentViewId(): Int
    protected abstract fun initView()
    protected abstract fun requestData()

}

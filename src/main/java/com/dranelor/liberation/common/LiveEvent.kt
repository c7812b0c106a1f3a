/*
 * Delivers each value set on it at most once to each registered observer, so a late observer or a
 * lifecycle that becomes active again does not receive an old value. observe wraps each observer
 * and files the wrapper in a set per owner. setValue marks every wrapper pending before the base
 * class dispatches, and a wrapper forwards a change only while its flag is set, clearing the flag
 * as it does.
 */
package com.dranelor.liberation.common

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

class LiveEvent<T : Any?> : MediatorLiveData<T>() {
    private val observers = ConcurrentHashMap<LifecycleOwner, MutableSet<ObserverWrapper<T>>>()

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        val wrapper = ObserverWrapper(observer)

        observers[owner]?.add(wrapper)
                ?: Collections.newSetFromMap(ConcurrentHashMap<ObserverWrapper<T>, Boolean>()).apply {
                    add(wrapper)
                    observers[owner] = this
                }

        super.observe(owner, wrapper)
    }

    override fun removeObservers(owner: LifecycleOwner) {
        observers.remove(owner)
        super.removeObservers(owner)
    }

    override fun removeObserver(observer: Observer<in T>) {
        for ((owner, observers) in observers) {
            // Matches the wrapper itself or the observer it wraps, so callers may pass either; an
            // owner left with no wrappers is dropped from the map.
            for (wrapper in observers.filter { it.wraps(observer) }) {
                observers.remove(wrapper)
                super.removeObserver(wrapper)
            }
            if (observers.isEmpty()) {
                this.observers.remove(owner)
            }
        }

        super.removeObserver(observer)
    }

    private fun <E : Any?> Collection<E>.remove(element: E): Boolean = (this as? MutableCollection<E>)?.remove(element)
            ?: false


    @MainThread
    override fun setValue(value: T?) {
        // Flags are raised before dispatch, so a wrapper whose owner is inactive now still gets
        // this value once it becomes active.
        observers.forEach { (_, observers) ->
            observers.forEach(ObserverWrapper<T>::newValue)
        }
        super.setValue(value)
    }

    @MainThread
    fun call() {
        value = null
    }

    private class ObserverWrapper<T : Any?>(private val observer: Observer<in T>) : Observer<T> {
        private val pending = AtomicBoolean(false)

        override fun onChanged(value: T) {
            if (pending.compareAndSet(true, false)) observer.onChanged(value)
        }

        fun newValue() {
            pending.set(true)
        }

        fun wraps(other: Observer<*>): Boolean = other === this || other === observer
    }
}

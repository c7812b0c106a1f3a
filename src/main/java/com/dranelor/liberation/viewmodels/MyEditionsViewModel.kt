/*
 * A view model with no members beyond BaseViewModel.
 */
package com.dranelor.liberation.viewmodels

class MyEditionsViewModel : BaseViewModel()

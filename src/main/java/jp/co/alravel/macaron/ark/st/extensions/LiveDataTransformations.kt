package jp.co.alravel.macaron.ark.st.extensions

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

/** The values of this LiveData passed through transform (Transformations.map). */
fun <X, Y> LiveData<X>.map(transform: (X) -> Y): LiveData<Y> = Transformations.map(this) { transform(it) }

/** The LiveData that transform gives for each value of this one (Transformations.switchMap). */
fun <X, Y> LiveData<X>.switchMap(transform: (X) -> LiveData<Y>?): LiveData<Y> = Transformations.switchMap(this) { transform(it) }

/** This LiveData without repeated equal values (Transformations.distinctUntilChanged). */
fun <X> LiveData<X>.distinctUntilChanged(): LiveData<X> = Transformations.distinctUntilChanged(this)

/** The NavController of the navigation host this fragment sits in. */
fun Fragment.findNavController(): NavController = NavHostFragment.findNavController(this)


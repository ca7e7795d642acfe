/*
 * Loads a Lottie animation by file name from the st/animation/ assets folder.
 */
@file:JvmName("StAnimationExtensionsKt")

package jp.co.alravel.macaron.ark.st.extensions

import com.airbnb.lottie.LottieAnimationView

fun LottieAnimationView.loadStAnimation(name: String) {
    this.setAnimation("st/animation/${name}")
}

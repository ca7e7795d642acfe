package navigation

/**
 * An activity that wants to know when the ST tutorial (walkthrough and coach mark) is completed.
 */
interface ViewModelHost {
    fun onTutorialCompleted()
}

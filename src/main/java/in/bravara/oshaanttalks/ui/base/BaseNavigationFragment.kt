package `in`.bravara.oshaanttalks.ui.base

import androidx.fragment.app.Fragment

open class BaseNavigationFragment : Fragment() {

    /**
     * Detaching and attaching again makes the view anew, so onViewCreated loads the page again.
     */
    fun refresh() {
        parentFragmentManager.beginTransaction().detach(this).commitNow()
        parentFragmentManager.beginTransaction().attach(this).commitNow()
    }

    fun willBeHidden() {
        view?.animate()?.alpha(0f)
    }

    fun willBeDisplayed() {
        view?.animate()?.alpha(1f)
    }
}

package com.evvidor.handy.mission.slides

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

/**
 * A slide that keeps its view binding while its view lives, so the setters FlowActivity calls
 * before or after that can reach the views or skip them.
 */
abstract class BindingSlide<B : ViewBinding> : Fragment() {

    protected var binding: B? = null

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}

package com.evvidor.handy.product

import androidx.fragment.app.Fragment

/**
 * Products catalog inside the main menu; prints the route summary through
 * PrintRouteUnsentListener.
 */
class ProductsCatalogFragment : Fragment()

/*
 * Puts product-catalog network work behind callbacks: reporting the route inventory as accepted or
 * denied through ProductService, and refreshing taxes, product families and products from their
 * remote services. Each method adapts a service listener interface into the plain lambdas the
 * contract expects and passes the error message through on failure.
 */
package com.evvidor.handy.product.catalog

import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.api.HandyApiClient
import com.evvidor.handy.domain.util.OperationResult
import com.evvidor.handy.services.ProductFamilyServiceCsv
import com.evvidor.handy.services.ProductService
import com.evvidor.handy.services.product.TaxServiceCsv

class ProductsCatalogApi : ProductsCatalogContract.Api {
    override fun sendInventoryAcceptedStatus(onFinished: () -> Unit, onError: (String) -> Unit) {
        val routeType = ConfigurationsManager.loadConfigurations().routeType
        val url: String
        // The accept endpoint depends on the configured route type: DELIVERYROUTE and ROUTESALE
        // get their own paths, and any other value uses /route/acceptInventory.
        url = if (routeType == "DELIVERYROUTE") {
            HandyApiClient.buildUrl("/deliveryRoute/acceptInventory")
        } else if (routeType == "ROUTESALE") {
            HandyApiClient.buildUrl("/routeSale/acceptInventory")
        } else {
            HandyApiClient.buildUrl("/route/acceptInventory")
        }
        // The same status sender serves both accept and deny; only the URL differs.
        ProductService.sendInventoryStatus(url, object: ProductService.OnSendInventoryStatusListener {
            override fun onFinished() {
                onFinished.invoke()
            }

            override fun onFinishedError(errorMessage: String) {
                onError(errorMessage)
            }
        })
    }

    override fun sendInventoryDeniedStatus(onFinished: () -> Unit, onError: (String) -> Unit) {
        // Denial always goes to the /route endpoint, whatever the route type.
        val url = HandyApiClient.buildUrl("/route/denyInventory")
        ProductService.sendInventoryStatus(url, object: ProductService.OnSendInventoryStatusListener {
            override fun onFinished() {
                onFinished.invoke()
            }

            override fun onFinishedError(errorMessage: String) {
                onError(errorMessage)
            }
        })
    }

    override fun updateTaxRemotely(onFinished: () -> Unit, onError: (String) -> Unit) {
        TaxServiceCsv.updateRemotely(object: TaxServiceCsv.OnTaxDownloadedListener {
            override fun onErrorDownloadingTax(operationResult: OperationResult?) {
                onError(operationResult!!.message)
            }

            override fun onTaxDownloaded() {
                onFinished()
            }
        })
    }

    /**
     * Both callbacks are optional here, unlike in the other methods; a null one means that outcome
     * is dropped.
     */
    override fun updateFamilyProductsRemotely(onFinished: (() -> Unit)?, onError: ((String) -> Unit)?) {
        ProductFamilyServiceCsv.updateRemotely(object: ProductFamilyServiceCsv.OnProductFamiliesDownloadedListener {
            override fun onErrorDownloadingProductFamilies(operationResult: OperationResult) {
                onError?.invoke(operationResult.message)
            }

            override fun onProductFamiliesDownloaded() {
                onFinished?.invoke()
            }
        })
    }

    /**
     * Products come from ProductService, while taxes and families use the CSV services.
     */
    override fun updateProductsRemotely(onFinished: () -> Unit, onError: (String) -> Unit) {
        ProductService.updateRemotely(object: ProductService.OnProductsDownloadedListener {
            override fun onErrorDownloadingProducts(operationResult: OperationResult) {
                onError(operationResult.message)
            }

            override fun onProductsDownloaded() {
                onFinished()
            }
        })
    }
}

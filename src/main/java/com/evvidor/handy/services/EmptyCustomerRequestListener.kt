/*
 * A CustomerService.RequestListener that ignores both outcomes, for callers that need no result.
 */
package com.evvidor.handy.services

import com.evvidor.handy.domain.util.OperationResult

class EmptyCustomerRequestListener() : CustomerService.RequestListener {

  override fun onRequestSent() {
  }

  override fun onErrorSendingRequest(operationResult: OperationResult) {
  }

}

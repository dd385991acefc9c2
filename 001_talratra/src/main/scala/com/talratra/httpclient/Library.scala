/*
 * Offers one no-argument method that always returns true.
 */
package com.talratra.httpclient

class Library {

  def someLibraryMethod(): Boolean = true
}

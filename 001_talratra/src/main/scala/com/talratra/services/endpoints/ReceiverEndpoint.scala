/*
 * Declares an HTTP client that posts a string body to a caller-given URL, returning the raw
 * response asynchronously.
 */
package com.talratra.services.endpoints

import com.talratra.httpclient.annotation.HttpClient
import okhttp3.ResponseBody
import retrofit2.http.{ Body, POST, Url }

import scala.concurrent.Future

@HttpClient(name = "receiver", baseUrl = "http://www.baidu.com")
trait ReceiverEndpoint {

  @POST
  def post(@Url url: String, @Body body: String): Future[ResponseBody]
}

/*
 * Creates one child context per named Retrofit client, each seeded with
 * DefaultRetrofitClientConfiguration.
 */
package com.talratra.httpclient.config

import org.springframework.cloud.context.named.NamedContextFactory

class RetrofitClientContext extends NamedContextFactory[RetrofitClientSpecification](classOf[DefaultRetrofitClientConfiguration], "retrofit", "retrofit.client.name")

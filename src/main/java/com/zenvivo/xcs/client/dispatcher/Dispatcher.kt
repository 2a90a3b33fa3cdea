/*
 * Declares an empty class Dispatcher that has no members or behavior.
 */
package com.zenvivo.xcs.client.dispatcher

class Dispatcher

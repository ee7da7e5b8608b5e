/*
 * Declares a client-package class with no fields or methods, so it adds no behavior of its own.
 */
package com.valdano.timewarp.client;

public class ChronolordRenderer {
}

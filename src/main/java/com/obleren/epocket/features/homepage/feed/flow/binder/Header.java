/*
 * Carries no data; instances are what the header binders render.
 */
package com.obleren.epocket.features.homepage.feed.flow.binder;

public class Header {
}

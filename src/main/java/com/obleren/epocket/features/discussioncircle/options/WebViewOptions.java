/*
 * Describes how a web view screen is set up: its URL and title, plus flags for a close button, a
 * share button, a menu, a progress bar and adding a session key. The nested Builder collects these
 * values through chained calls, and build copies them into a new options object. The object stays
 * mutable through its setters and implements Serializable, so it can be written with Java
 * serialization.
 */
package com.obleren.epocket.features.discussioncircle.options;

import java.io.Serializable;

public class WebViewOptions implements Serializable {
    private String url;
    private boolean shouldShowCloseButton;
    private boolean shouldShowShareButton;
    private boolean shouldShowMenu;
    private boolean shouldShowProgressBar;
    /**
     * This class only stores the flag; nothing here reads it to change the url.
     */
    private boolean shouldAddSessionKey;
    private String title;

    /**
     * Copies each builder field when the object is built, so later builder calls do not change an
     * options object that already exists. Flags never set on the builder arrive as false, and an
     * unset url or title arrives as null.
     */
    public WebViewOptions(Builder builder) {
        shouldShowCloseButton = builder.shouldShowCloseButton;
        shouldShowShareButton = builder.shouldShowShareButton;
        shouldShowMenu = builder.shouldShowMenu;
        shouldAddSessionKey = builder.shouldAddSessionKey;
        shouldShowProgressBar = builder.shouldShowProgressBar;
        url = builder.url;
        title = builder.title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isShouldShowCloseButton() {
        return shouldShowCloseButton;
    }

    public void setShouldShowCloseButton(boolean shouldShowCloseButton) {
        this.shouldShowCloseButton = shouldShowCloseButton;
    }

    public boolean isShouldShowShareButton() {
        return shouldShowShareButton;
    }

    public void setShouldShowShareButton(boolean shouldShowShareButton) {
        this.shouldShowShareButton = shouldShowShareButton;
    }

    public boolean isShouldShowMenu() {
        return shouldShowMenu;
    }

    public void setShouldShowMenu(boolean shouldShowMenu) {
        this.shouldShowMenu = shouldShowMenu;
    }

    public boolean isShouldShowProgressBar() {
        return shouldShowProgressBar;
    }

    public void setShouldShowProgressBar(boolean shouldShowProgressBar) {
        this.shouldShowProgressBar = shouldShowProgressBar;
    }

    public boolean isShouldAddSessionKey() {
        return shouldAddSessionKey;
    }

    public void setShouldAddSessionKey(boolean shouldAddSessionKey) {
        this.shouldAddSessionKey = shouldAddSessionKey;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Every setter returns the same builder so calls can be chained: new
     * Builder().setURL(u).shouldShowMenu(true).build() gives a menu with every other flag false.
     */
    public static class Builder {
        private String url;
        private boolean shouldShowCloseButton;
        private boolean shouldShowShareButton;
        private boolean shouldShowMenu;
        private boolean shouldShowProgressBar;
        private boolean shouldAddSessionKey;
        private String title;

        public Builder shouldShowCloseButton(boolean shouldShowCloseButton) {
            this.shouldShowCloseButton = shouldShowCloseButton;
            return this;
        }

        public Builder shouldShowShareButton(boolean shouldShowShareButton) {
            this.shouldShowShareButton = shouldShowShareButton;
            return this;
        }

        public Builder shouldShowMenu(boolean shouldShowMenu) {
            this.shouldShowMenu = shouldShowMenu;
            return this;
        }

        public Builder shouldShowProgressBar(boolean shouldShowProgressBar) {
            this.shouldShowProgressBar = shouldShowProgressBar;
            return this;
        }

        public Builder shouldAddSessionKey(boolean shouldAddSessionKey) {
            this.shouldAddSessionKey = shouldAddSessionKey;
            return this;
        }

        public Builder setURL(String url) {
            this.url = url;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Each call makes a separate options object from the builder's current values, so one
         * builder can produce several objects.
         */
        public WebViewOptions build() {
            return new WebViewOptions(this);
        }
    }
}

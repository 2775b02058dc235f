package com.obleren.epocket.features.discussioncircle.domain;

import java.io.Serializable;

/**
 * One discussion of the circle in {@link SocialListBean}; nothing in the app reads its fields yet.
 */
public class DiscussionResultBean implements Serializable {
}

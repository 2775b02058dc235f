/*
 * Unchecked exception for a missing SD card that supplies its own localized message through
 * ErrorBundle. ErrorMessageFactory.create uses that message because no earlier branch matches this
 * type.
 */
package com.obleren.epocket.exception;

import com.Drarorel.R;
import com.obleren.epocket.app.EPocketApplicationDelegate;

/**
 * 没有SD卡
 */
public class SDCardNotFoundException extends XslRuntimeException implements ErrorBundle {

   public SDCardNotFoundException() {
       super();
   }

   public SDCardNotFoundException(String detailMessage) {
       super(detailMessage);
   }

   public SDCardNotFoundException(String detailMessage, Throwable throwable) {
       super(detailMessage, throwable);
   }

   public SDCardNotFoundException(Throwable throwable) {
       super(throwable);
   }

   @Override
   public Exception getException() {
       return this;
   }

   @Override
   public String getErrorMessage() {
       return EPocketApplicationDelegate.getInstance().getString(R.string.tips_sdcard_not_found);
   }
}

// Stand-in for the JumpTap ad SDK: a failure to build an ad view.
package com.jumptap.adtag.utils;

public class JtException extends Exception {
}

/*
 * Stand-in for the GeTui push SDK's GTCmdMessage (see GTIntentService); nothing reads it.
 */
package com.igexin.sdk.message;

public class GTCmdMessage {
}

/*
 * Stand-in for the GeTui push SDK's GTTransmitMessage (see GTIntentService); nothing reads it.
 */
package com.igexin.sdk.message;

public class GTTransmitMessage {
}

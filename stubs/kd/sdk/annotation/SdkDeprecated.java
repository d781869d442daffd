/*
 * Stand-in for the host platform's SdkDeprecated marker on SDK methods.
 */
package kd.sdk.annotation;

public @interface SdkDeprecated {
}

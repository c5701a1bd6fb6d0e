/*
 * Declares an empty public class in this package, with no fields or methods.
 */
package com.altetra.insight;

public class UserProfile {
}

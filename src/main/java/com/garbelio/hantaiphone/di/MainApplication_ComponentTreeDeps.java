/*
 * Declares an empty final class that has no members.
 */
package com.garbelio.hantaiphone.di;

public final class MainApplication_ComponentTreeDeps {
}

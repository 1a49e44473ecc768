/*
 * Empty final class with no members, fields or methods to change.
 */
package net.lorvidor.app;

public final class LorvidorApp_ComponentTreeDeps {}

/*
 * Server software name and version plus API and Minecraft versions; status prints all except
 * apiVersion.
 */
package dev.caldevik.core;

public record ServerEnvironment(String name, String version, String apiVersion, String minecraftVersion) {}

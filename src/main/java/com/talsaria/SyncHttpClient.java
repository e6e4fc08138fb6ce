package com.talsaria;

/**
 * The blocking HTTP client that SuperActivity holds; no screen sends through it.
 */
public class SyncHttpClient {
}

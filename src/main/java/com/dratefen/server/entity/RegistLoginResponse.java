package com.dratefen.server.entity;

/**
 * Reply envelope read directly from the raw body (job styles, review state): resultCode 0 means
 * success and message holds the JSON payload.
 */
public class RegistLoginResponse extends BaseEntity {
}

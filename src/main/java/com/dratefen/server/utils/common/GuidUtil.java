package com.dratefen.server.utils.common;

public class GuidUtil {
}

package com.ellaza.hamster;

public final class R {
}

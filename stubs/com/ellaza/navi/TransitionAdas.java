// Stand-in for the native engine's TransitionAdas value.
package com.ellaza.navi;

public class TransitionAdas {
}

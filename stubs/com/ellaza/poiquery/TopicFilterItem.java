// Stand-in for the native engine's TopicFilterItem value.
package com.ellaza.poiquery;

public class TopicFilterItem {
}

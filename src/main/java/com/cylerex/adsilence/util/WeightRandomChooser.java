/*
 * Makes a weighted random choice. refresh copies the candidates into the chooser's own list and
 * sums their weights, and randomWithWeight draws from that total. So the caller's list can change
 * afterwards without affecting picks until the next refresh.
 */
package com.cylerex.adsilence.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Picks one item from the candidates given to refresh, each with a probability in proportion to
 * its weight.
 */
public class WeightRandomChooser<T> {
  private final List<ItemWithWeight<T>> items = new ArrayList<>();
  private final Random random = new Random();
  private double totalWeight;

  public void refresh(List<ItemWithWeight<T>> list) {
    items.clear();
    items.addAll(list);
    totalWeight = 0;
    for (ItemWithWeight<T> item : items) {
      totalWeight += item.weight;
    }
  }

  public T randomWithWeight() {
    if (items.isEmpty()) {
      return null;
    }
    // Draws a point in [0, totalWeight) and walks the weights until the point goes negative. For
    // example, with weights 2, 1, 1 and a point of 2.5: 2.5 - 2 = 0.5, then 0.5 - 1 = -0.5, so the
    // second item is picked.
    double point = random.nextDouble() * totalWeight;
    for (ItemWithWeight<T> item : items) {
      point -= item.weight;
      if (point < 0) {
        return item.item;
      }
    }
    // Reached when the point never goes below zero, as with all-zero weights, so the last item is
    // returned.
    return items.get(items.size() - 1).item;
  }

  public static class ItemWithWeight<T> {
    private final T item;
    private final double weight;

    public ItemWithWeight(T item, double weight) {
      this.item = item;
      this.weight = weight;
    }

    public T getItem() {
      return item;
    }
  }
}

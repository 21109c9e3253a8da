package com.bridanex.android.tetravex;

import java.lang.reflect.Field;

/** Reads a BoardView's private state for the tests. */
final class Boards {
  private Boards() {}

  static Object field(BoardView board, String name) {
    try {
      Field field = BoardView.class.getDeclaredField(name);
      field.setAccessible(true);
      return field.get(board);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  static Tile[][] map(BoardView board) {
    return (Tile[][]) field(board, "map");
  }
}

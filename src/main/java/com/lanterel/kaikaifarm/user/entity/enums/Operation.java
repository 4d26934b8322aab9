/*
 * Maps each farm operation to a numeric command code and a Chinese label, and looks an operation
 * up by its code.
 */
package com.lanterel.kaikaifarm.user.entity.enums;

public enum Operation {
	PLANT(2, "种植"), WATER(6, "浇水"), FERTILIZATION(4, "施肥"), PEST(5, "除虫"), HARVEST(
			7, "收菜"), GRASS(3, "锄草"), DELIVER(8, "配送");

	private int mCommand;
	private String mOperation;

	private Operation(int cmd, String oper) {
		this.mCommand = cmd;
		this.mOperation = oper;
	}

	public String operation() {
		return mOperation;
	}

	public int command() {
		return mCommand;
	}

	/**
	 * Scans every constant in declaration order and returns null for an unknown code:
	 * findOperation(7) gives HARVEST, while findOperation(1) gives null.
	 */
	public static Operation findOperation(int cmd) {
		for (Operation op : values()) {
			if (op.command() == cmd) {
				return op;
			}
		}
		return null;
	}

}

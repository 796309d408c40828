/*
 * Declares the package's C2D_MESSAGE permission name as a string constant.
 */
package com.lanrilia.project.sheeppang;

public final class Manifest
{

	public static final class permission
	{
		public static final String C2D_MESSAGE = "com.lanrilia.project.sheeppang.permission.C2D_MESSAGE";
	}
}

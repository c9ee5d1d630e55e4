/*
 * Reports through a callback whether the N3 database directory exists, and builds a delete prompt
 * for that database. The prompt cannot be cancelled. Its delete button removes the engine's N3
 * database path with every file beneath it, and both buttons then call onDeleteDone.
 */
package com.tortafen.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.tortafen.api.utility.DialogAgent;
import com.tortafen.samsung.R;

import java.io.File;

public class N3FileChecker
{
	private static final String TAG = "N3FileChecker";
	
	public interface DbCheckExistInterface
	{
		public void onDbExist();
		public void onDbNotExist();
	}
	public interface DbDeleteInterface
	{
		public void onDeleteDone();
	}
	
	/**
	 * Calls exactly one of the two callbacks, synchronously on the caller's thread.
	 */
	public static void checkN3DataBase(Context ctx, DbCheckExistInterface i)
	{
		if(checkN3DataBaseExist(ctx))
			i.onDbExist();
		else
			i.onDbNotExist();
	}
	
	private static boolean checkN3DataBaseExist(Context ctx)
	{
		return DataDirectoryHelper.isN3DataBaseDirExist(ctx);
	}
	
	public static AlertDialog.Builder getDialogOfDelete(final Context ctx, final DbDeleteInterface i)
	{
		AlertDialog.Builder ab =  DialogAgent.getBaseDialog(
				ctx,
				ctx.getString(R.string.dialog_delete_n3_database_title),
				ctx.getString(R.string.dialog_delete_n3_database_msg)
		);
		
		ab.setPositiveButton(ctx.getString(R.string.dialog_delete_n3_database_delete), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Deletion finishes before onDeleteDone runs, so the callback sees the files
				// already gone.
				N3FileChecker.deleteN3DataBase(ctx);
				i.onDeleteDone();
			}
		});
		
		ab.setNegativeButton(ctx.getString(R.string.dialog_delete_n3_database_not_to_delete), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				i.onDeleteDone();
			}
		});
		
		// Not cancelable, so the back key cannot close the dialog without a button, and
		// onDeleteDone runs whenever the dialog is closed.
		return ab.setCancelable(false);
	}
	
	private static void deleteN3DataBase(Context ctx)
	{
		File file = new File(DataDirectoryHelper.getEngineDBPathN3(ctx));
		deleteRecursive(file);

	}
	
	private static void deleteRecursive(File fileOrDirectory) {
	    // Children are deleted first because File.delete fails on a directory that is not empty.
	    if (fileOrDirectory.isDirectory())
	        for (File child : fileOrDirectory.listFiles())
	            deleteRecursive(child);

	    fileOrDirectory.delete();
	}

}

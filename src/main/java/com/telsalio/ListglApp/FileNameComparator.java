/*
 * Orders File objects by name with String.compareTo, which is case-sensitive, so for ASCII names
 * uppercase letters sort before lowercase; compare looks only at the two files.
 */
package com.telsalio.ListglApp;

import java.io.File;
import java.util.Comparator;

public final class FileNameComparator implements Comparator {
	  final SelectFolder folder;
	  
	  public final int compare(final Object obj, final Object obj2) {
	    return ((File) obj).getName().compareTo(((File) obj2).getName());
	  }

	  public FileNameComparator(final SelectFolder folder) {
	    this.folder = folder;
	  }
	}

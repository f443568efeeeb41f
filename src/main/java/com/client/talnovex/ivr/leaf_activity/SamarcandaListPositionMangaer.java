/*
 * Keeps a list of distinct, non-empty place strings, stored as a JSON array in shared preferences
 * through the owning activity. The constructor loads the stored list, with "[]" (an empty list) as
 * the default. Each add or delete writes the whole list back at once.
 */
package com.client.talnovex.ivr.leaf_activity;

import com.client.talnovex.TalnovexBaseActivity;
import com.google.gson.Gson;

import java.util.ArrayList;

public class SamarcandaListPositionMangaer
{
	private static final String SAMARCANDA_LIST_POSITION = "s_samarcanda_list_position";
	private TalnovexBaseActivity context;
	private Gson g;
	private ArrayList<String> positions;
	
	public SamarcandaListPositionMangaer(TalnovexBaseActivity c)
	{
		this.g = new Gson();
		this.positions = new ArrayList<String>();
		
		this.context = c;
		
		loadList();
	}

	public void add(String s)
	{
		// Duplicates and empty strings are ignored without saving; a null s throws when
		// equalsIgnoreCase is called on it.
		if(!positions.contains(s) && !s.equalsIgnoreCase(""))
		{
			positions.add(s);
			saveList();
		}
		
	}
	
	public void delete(int id)
	{
		// An index out of range throws IndexOutOfBoundsException before anything is saved.
		positions.remove(id);
		saveList();
	}
	
	private void loadList()
	{
		positions = g.fromJson(context.readAStringStringSharedPreferences(SAMARCANDA_LIST_POSITION, "[]"),ArrayList.class);
	}
	
	private void saveList()
	{
		System.out.println(g.toJson(positions));
		context.writeAStringSharedPreferences(SAMARCANDA_LIST_POSITION,g.toJson(positions));
	}
	
	public String[] getList()
	{
		String[] array = new String[positions.size()];
		return positions.toArray(array);
	}
}

/*
 * Builds and refreshes view models for alarm partitions and their groups from the reply held by
 * the WebServiceHandler singleton. init must succeed first: it creates the maps and one partition
 * view model per device in the partition-type collection, keyed by device number. update then
 * copies alarm, armed and ready states into matching partitions, creates group view models the
 * first time each group id appears, and finally recomputes one combined group per group id across
 * partitions. Three maps are shared by these steps: partitions by id, globalGroups by group id,
 * and partitionsGroupsMap listing every partition's copy of each group id. If update runs before a
 * successful init, the exception it hits is caught and only printed.
 */
package com.eltanix.partitions;

import android.app.Activity;

import com.eltanix.entities.GroupState;
import com.eltanix.entities.GroupStsOrCtrl;
import com.eltanix.entities.PartArmState;
import com.eltanix.entities.PartStsOrCtrl;
import com.eltanix.entities.TCPDevCol;
import com.eltanix.entities.TCPDevice;
import com.eltanix.network.WebServiceHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PartitionsViewModel
{
        public static final int partition1 = 28673;
	    public static final int partition2 = 28674;
	    public static final int partition3 = 28675;
	    public static final int partition4 = 28676;
	   
		
	    private Activity context;

	    private Map<Integer, PartitionViewModel> partitions;
	    private Map<Integer, GroupViewModel> globalGroups;
	    private Map<Integer, List<GroupViewModel>> partitionsGroupsMap;
	    private  boolean m_isInitialized; 

	    private int selectedPartitionIndex;
        private int viewID;        

		public void init(Activity context) 
		{
			// Once init has succeeded, later calls return at once, so a new context or reply is
			// not picked up here.
			if(!m_isInitialized) 
			{
	            try 
	            {
	            	this.context = context; 
	            	int index = 0;
	                // The flag is raised before the maps are filled; any exception clears it
	                // again, and the next call rebuilds all three maps from scratch.
	                m_isInitialized = true;
	                partitions = new HashMap<Integer, PartitionViewModel>();
	                globalGroups = new HashMap<Integer, GroupViewModel>();            
	                partitionsGroupsMap = new HashMap<Integer, List<GroupViewModel>>();
	                
	                for (TCPDevCol device : WebServiceHandler.getInstance().getRep().geteCReplyField().getDevCollectionField())
	                {
	                    // device type 21 holds the partitions
	                    if ( device.getDevTypeField() == 21)
	                    {
	                        for (TCPDevice partition : device.getDevListField())
	                        {
	                            PartitionViewModel partitionViewModel = new PartitionViewModel(context, this);

	                            partitionViewModel.setId(partition.getNumField());
	                            partitionViewModel.setDescription(partition.getDescField());
	                            partitionViewModel.setExtra(partition.getExtraField());
	                            // index is not reset between matching collections. With one
	                            // collection of four entries, only the entry at index 3 is marked
	                            // last.
	                            partitionViewModel.setLast(index == (device.getDevListField().size() - 1 ));
	                            

	                            // The key is the device number, which update later matches against
	                            // the status id. A repeated number replaces the earlier view
	                            // model.
	                            partitions.put(partition.getNumField(), partitionViewModel);

	                            index++;
	                        }
	                    }
	                }        
			
	            }
	            catch (Exception ex)
	            {
	                m_isInitialized = false; // init runs again once the reply is there
	                ex.printStackTrace();
	            }
	        }
	    }

	    public void update()
	    {
	        try
	        {
	        	List<PartStsOrCtrl> partitionList =	WebServiceHandler.getInstance().getRep().geteCReplyField().getPartStsOrCtrlField();
	                        
	            updatePartitionsViewModels( partitionList);

	            updateGlobalGroupsViewModels();

	        }
	        catch (Exception ex)
	        {
	            ex.printStackTrace();
	        }
	    }

	    /**
	     * Status entries whose id matched no partition during init are skipped. A null list leaves
	     * every view model unchanged.
	     */
	    private void updatePartitionsViewModels(List<PartStsOrCtrl>  partitionList)
	    {
	        if (partitionList != null)
	        {
	            for (PartStsOrCtrl p : partitionList)
	            {
	            	PartitionViewModel partition = partitions.get(p.getIdField());
	                if (partition != null)
	                {
	                    // Partition states are set before its groups are processed, because group
	                    // readiness and armed flags read the partition's armed state.
	                    updatePartitionViewModel(p, partition);

	                    if (p.getGroupsField() != null && p.getGroupsField().size() > 0 )
	                    {
	                        for ( GroupStsOrCtrl g : p.getGroupsField())
	                        {
	                            updateGroupViewModel(partition, g);
	                        }
	                    }
	                }
	            } 
	        }
	    }

	    private void updatePartitionViewModel(PartStsOrCtrl p, PartitionViewModel partition)
	    {
	        partition.setAlarmStatus(p.getAlarmStateField());
	        partition.setArmedState (p.getArmedStateField());
	        partition.setReadyState (p.getReadyStateField());


	    }

	    /**
	     * Finds or creates this partition's group, derives its flags from its state and the
	     * partition's armed state, and makes sure a global group with the same id exists.
	     */
	    private void updateGroupViewModel(PartitionViewModel partition, GroupStsOrCtrl g)
	    {
	        GroupViewModel group = partition.getGroup(g.getIdField());

	        if (group == null)
	        {
	            group = new GroupViewModel(context);

	            group.setId(g.getIdField());
	            group.setPartitionId(partition.getId());

	            // A new group goes both into its partition and into partitionsGroupsMap under its
	            // group id. updateGlobalGroupsViewModels finds it only through that map.
	            partition.addGroup(group);
	            addPartitionGroupToMap(group);
	        }

	        GroupState state = g.getStateField();

	        group.setState(state);

	        // Ready with the partition away-armed gives false. Ready with any other armed state
	        // gives true. Every other group state gives false.
	        if (state == GroupState.Ready)
	        {
	            if (partition.getArmedState() == PartArmState.AwayArm)
	                group.setReadyToArm(false);
	            else
	                group.setReadyToArm(true);
	        }
	        else
	            group.setReadyToArm(false);

	        // An away-armed partition marks all of its groups as armed, whatever their own state.
	        // Otherwise only groups in the Arm state count as armed.
	        if (partition.getArmedState() == PartArmState.AwayArm)
	            group.setIsArm (true);
	        else
	        {
	            if (group.getState() == GroupState.Arm)
	                group.setIsArm(true);
	            else
	                group.setIsArm(false);
	        }

	       // A global group starts with readyToArm false. Its real values are set in
	       // updateGlobalGroupsViewModels, after every partition has been processed.
	       GroupViewModel gviewmodel= globalGroups.get(g.getIdField());
	       
	        if (gviewmodel == null)
	        {
	            GroupViewModel newGlobalGroup = new GroupViewModel(context);

	            newGlobalGroup.setId(g.getIdField());
	            globalGroups.put(g.getIdField(), newGlobalGroup);

	            newGlobalGroup.setReadyToArm(false);
	        }
	    }

	    /**
	     * A global group is armed only if every partition's copy is armed, and ready if at least
	     * one copy is ready. For copies (armed, ready) and (not armed, not ready), the result is
	     * not armed and ready.
	     */
	    private void updateGlobalGroupsViewModels()
		 {
		     for ( Map.Entry<Integer, List<GroupViewModel>> e : partitionsGroupsMap.entrySet())
		     {
		         GroupViewModel globalGroup = globalGroups.get( e.getKey());

		         if (globalGroup != null)
		         {
		             boolean isReady = false;
		             // Armed starts true and ready starts false, so each loop only has to find one
		             // copy that breaks the default.
		             boolean isArmed = true;

		             for ( GroupViewModel g : e.getValue() )
		             {
		                 if (g.getIsArm() == false)
		                 {
		                     isArmed = false;
		                     break;
		                 }
		             }

		             for (GroupViewModel g : e.getValue())
		             {
		                 if (g.isReadyToArm() == true)
		                 {
		                     isReady = true;
		                     break;
		                 }
		             }

		             globalGroup.setReadyToArm (isReady);
		             globalGroup.setIsArm(isArmed);
		         }
		     }
		 }
//=================================================================================================================
//					properties
//=================================================================================================================
	public PartitionViewModel getSelected() {
		
		// The selected index is looked up as a key of the partitions map, so it must hold a
		// partition id rather than a list position. Returns null when no partition has that id.
		PartitionViewModel selected = null;

        Integer key = Integer.valueOf(getSelectedPartitionIndex());
        if (partitions.containsKey(key))
        {
            selected = partitions.get(key);
        }

        return selected; 
	}
	
	public Activity getContext() {
		return context;
	}

	public void setContext(Activity value) {
		context = value;
	}
	
	public List<PartitionViewModel> getPartitions() {
		 // A new list is built on each call, in HashMap order rather than sorted by id. Changing
		 // the list does not change the map.
		 java.util.ArrayList<PartitionViewModel> list = new java.util.ArrayList<PartitionViewModel>(partitions.values());
		
		return list;
	}

	public List<GroupViewModel> getGlobalGroups() {
		
		 java.util.ArrayList<GroupViewModel> list = new java.util.ArrayList<GroupViewModel>(globalGroups.values());
		return list;
	}

	public int getSelectedPartitionIndex() {
		return selectedPartitionIndex;
	}

	public void setSelectedPartitionIndex(int value)
    {
        if (selectedPartitionIndex != value)
            selectedPartitionIndex = value;
    }
	
	
	public int getViewID() {
		return viewID;
	}
	public void setViewID(int viewID) {
		this.viewID = viewID;
	}


	private void addPartitionGroupToMap( GroupViewModel group)
    {

        Integer key = group.getId();
  
        // The key is the group id, so one list gathers the same group number from different
        // partitions. The contains check stops a group from being listed twice.
        List<GroupViewModel> list = partitionsGroupsMap.get(key);
        if (list == null)
        {
            list = new ArrayList<GroupViewModel>();

            partitionsGroupsMap.put(key,list);
        }

        if (!list.contains(group))
            list.add(group);
    
    }
	

}

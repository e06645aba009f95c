package privelix;

/**
*
* The @see finalize() method is called at garbage collection time. In this
* method the native PRIVELIX 'env' structure is deleted. It is generally
* better practice to dispose the Env yourself instead of leaving it to the
* garbage collector:
*
* Env env = new Env()
*
* ... use a task to solve something
*
* env.dispose() // instead of leaving it for the garbage collector
*
* If you are creating a lot of PRIVELIX objects, it is generally better to
* dispose them immediately they are no longer needed.
*
*/

public final class Env
{

  /**
   * This holds the native env handle returned by createEnv. Zero means there is none. finalize
   * deletes the native env only while this is non-zero, then sets it to 0.
   */
  private long native_env;

  private WeakEnvRef wref;

  /**
   * These are private accessors for the handle. The constructors and finalize read and write the
   * field directly instead.
   */
  private void set(long native_env) { this.native_env = native_env;  }
  
  private long get()                 { return this.native_env; }



  /**
   * This is static, so it runs before any handle is stored on the object. lm_license_fil is null
   * from the default constructor and the caller's path from the other one.
   */
  private   static native long createEnv(String lm_license_fil);  
  /**
   * This is an instance method, so the native side receives this Env. Only init calls it.
   */
  private         native void   initEnv  ();
  /**
   * This is static and takes the handle as an argument, so finalize passes in the value it is
   * about to set to 0. It is called only from finalize, behind the non-zero check.
   */
  private   static native void   deleteEnv(long nativeEnv);
  



  /**
   * min and max bound the codes: every valid code c satisfies min <= c < max, so max is the number
   * of codes. Here var 0 and con 1 give max 2. Every nested class that declares min and max
   * follows this rule. min shares its value with the first code and is not a separate code.
   */
  public static final class accmode
  	{
      public static final int min   = 0;

      public static final int max   = 2;

      public static final int var   = 0;

      public static final int con   = 1;


  	}

  
  /**
   * Unlike its siblings, this class is neither static nor final. Its fields are compile-time
   * constants, though, so Env.scopr.ent and the others can be read without an Env instance. The
   * four codes run from 0 to 3, and no min or max is declared.
   */
  public class scopr
  {
  	public   static final int ent = 0, exp = 1, log = 2, pow = 3; 
  }


  /**
   * Codes 0 to 2 are repeated in Val as solve_free, solve_primal and solve_dual, and both sets
   * must hold equal numbers.
   */
  public static final class solveform
  	{
      public static final int free   = 0;


      public static final int primal = 1;


      public static final int dual   = 2;

  	}

  
  
  
  /**
   * The values are mirrored by Val.sensitivity_type_basis and
   * Val.sensitivity_type_optimal_partition. Keep both in step.
   */
  public static final class sensitivitytype
  	{
      public static final int basis                = 0;


      public static final int optimal_partition    = 1;
  	}


  /**
   * The values are mirrored by Val.q_read_add, q_read_drop_lower and q_read_drop_upper.
   */
  public static final class qreadtype
  	{
      public static final int add        = 0;


      public static final int drop_lower = 1;


      public static final int drop_upper = 2;
  	}

  
  

  /**
   * These are integer parameter indices. min 0 and max 193 give 193 codes, alloc_add_qnz 0 through
   * mio_presolve_probing 192, with no gaps. A code indexes this table only: iinfitem reuses names
   * such as cache_size_l1 and cpu_type with other numbers, and a dparam code with the same number
   * names a different parameter.
   */
  public static final class iparam
  	{
      public static final int min            = 0;

      /**
       * 193 is one past the last code, 192, so a loop over all integer parameters runs while i <
       * max.
       */
      public static final int max            = 193;

      /**
       * Alloc add qnz
       **/
      public static final int alloc_add_qnz  = 0;


      public static final int bi_clean_optimizer = 1;


      public static final int bi_ignore_max_iter = 2;

      /**
       * Indicates PRIVELIX is to ignore numerical problems in basis identification.
       **/
      public static final int bi_ignore_num_error = 3;


      /**
       * Maximum number of iterations that can be used in the simplex basis identification.
       **/
      public static final int bi_max_iterations = 4;


      /**
       * Size of the level 1 cache
       **/
      public static final int cache_size_l1 = 5;


      /**
       * Size (bytes) of the level 2 cache.
       **/
      public static final int cache_size_l2 = 6;


      /**
       * Controls if the convexity should be checked.
       **/
      public static final int check_convexity = 7;

      /**
       * Turns on or off the ability to set an interrupt.
       **/
      public static final int check_ctrl_c = 8;


      /**
       * Indicates if PRIVELIX should check the task data when the task data is loaded.
       **/
      public static final int check_task_data = 9;


      public static final int concurrent_num_optimizers = 10;


      /**
       * Determines the priority of dual simplex optimizer.
       **/
      public static final int concurrent_priority_dual_simplex = 11;


      /**
       * Determines the priority of free simplex optimizer.
       **/
      public static final int concurrent_priority_free_simplex = 12;


      /**
       * Determines the priority of interior-point optimizer
       **/
      public static final int concurrent_priority_intpnt = 13;


      /**
       * Determines the priority of primal simplex optimizer.
       **/
      public static final int concurrent_priority_primal_simplex = 14;


      /**
       * Indicates the CPU type.
       **/
      public static final int cpu_type = 15;

      /**
       * Controls whether the data is checked in PRIVELIX.
       **/
      public static final int data_check = 16;


      /**
       * Controls whether a re-optimization is performed during the phase two of the feasibility
       * repair.
       **/
      public static final int feasrepair_optimize = 17;


      /**
       * Controls how frequently the streams are flushed.
       **/
      public static final int flush_stream_freq = 18;


      /**
       * Controls the general appearance of names assigned to variables and constraints in the the
       * infeasibility report.
       **/
      public static final int infeas_generic_names = 19;


      /**
       * Controls which certificate is computed if more than one exists.
       **/
      public static final int infeas_prefer_primal = 20;


      /**
       * Controls whether an infeasibility report is produced automatically.
       **/
      public static final int infeas_report_auto = 21;


      /**
       * Controls the amount of information presented in an infeasibility report.
       **/
      public static final int infeas_report_level = 22;


      /**
       * Controls what kind of basis is selected if a non-basic optimal solution is located by the
       * interior-point optimizer.
       **/
      public static final int intpnt_basis = 23;


      public static final int intpnt_diff_step = 24;


      public static final int intpnt_factor_debug_lvl = 25;


      public static final int intpnt_factor_method = 26;


      /**
       * Controls the maksimum number of interior-point iterations.
       **/
      public static final int intpnt_max_iterations = 27;


      /**
       * Controls the maksimum number of correction steps per iteration.
       **/
      public static final int intpnt_max_num_cor = 28;

      /**
       * Controls the maksimum number of iterative refinement steps per interior-point iteration.
       **/
      public static final int intpnt_max_num_refinement_steps = 29;

      /**
       * Controls the number of threads employed by the interior-point optimizer.
       **/
      public static final int intpnt_num_threads = 30;


      public static final int intpnt_off_col_trh = 31;


      /**
       * Controls the ordering strategy.
       **/
      public static final int intpnt_order_method = 32;


      /**
       * Controls whether regularization is used.
       **/
      public static final int intpnt_regularization_use = 33;


      /**
       * Controls how the problem is scaled before the interior-point optimizer is used.
       **/
      public static final int intpnt_scaling = 34;


      /**
       * Controls whether the primal or the dual problem is solved.
       **/
      public static final int intpnt_solve_form = 35;


      /**
       * Controls the primal-dual starting point used by the interior-point optimizers.
       **/
      public static final int intpnt_starting_point = 36;


      /**
       * Controls whether license overuse is allowed.
       **/
      public static final int license_allow_overuse = 37;


      /**
       * This indicates for how long time a key will be checked out from the license server.
       **/
      public static final int license_cache_time = 38;


      /**
       * This indicates for how long time a checked-out key will be checked that is to see if it
       * is still valid.
       **/
      public static final int license_check_time = 39;


      public static final int license_debug = 40;


      /**
       * This indicates the number of seconds to wait between checking if the license available.
       **/
      public static final int license_pause_time = 41;


      /**
       * Suppress warning when a license is about to expire.
       **/
      public static final int license_suppress_expire_wrns = 42;


      /**
       * If a requested license is not available and this parameter is on, them the system will
       * wait until a license becomes available, otherwise an error is reported immediately.
       **/
      public static final int license_wait = 43;


      /**
       * Controls the amount of log information.
       **/
      public static final int log = 44;


      /**
       * If turned on, then information about the basis identification procedure is logged.
       **/
      public static final int log_bi = 45;


      /**
       * Controls how frequently the basis identification procedure is logged.
       **/
      public static final int log_bi_freq = 46;


      /**
       * If turned on, then concurrent optimizer write log from all optimizers.
       **/
      public static final int log_concurrent = 47;


      /**
       * If turned on, then information obtained from the second optimizer is logged.
       **/
      public static final int log_cut_second_opt = 48;


      /**
       * Controls amount of output is printed when factoring the problem matrix.
       **/
      public static final int log_factor = 49;


      /**
       * Controls amount of output is printed from feasibility repair.
       **/
      public static final int log_feasrepair = 50;


      /**
       * Controls the amount of information is written to the log file.
       **/
      public static final int log_file = 51;


      public static final int log_head = 52;


      /**
       * Controls the amount of general information from the infeasibility analyzer.
       **/
      public static final int log_infeas_ana = 53;


      /**
       * Controls the amount of or information from the interior-point optimizer is logged.
       **/
      public static final int log_intpnt = 54;


      /**
       * Controls the amount of or information from the mixed integer optimizer.
       **/
      public static final int log_mio = 55;


      /**
       * Controls how frequently the mixed integer optimizer logs information.
       **/
      public static final int log_mio_freq = 56;


      /**
       * Controls the amount of information printed during non-convex optimization.
       **/
      public static final int log_nonconvex = 57;


      /**
       * Controls the amount of messages in the optimizer.
       **/
      public static final int log_optimizer = 58;


      /**
       * Controls if the ordering algorithm should be chatty.
       **/
      public static final int log_order = 59;


      /**
       * Controls the logging of parameter settings.
       **/
      public static final int log_param = 60;


      /**
       * Controls the amount of logging from the presolve procedure.
       **/
      public static final int log_presolve = 61;


      /**
       * Controls the logging of response codes.
       **/
      public static final int log_response = 62;


    /**
     * Controls the logging level for sensitivity analysis.
     **/
      public static final int log_sensitivity = 63;

    /**
     * Controls the amount of output printed by the sensitivity optimizer.
     **/
      public static final int log_sensitivity_opt = 64;


      /**
       * If turned on, then information generated by the simplex optimizers is logged.
       **/
      public static final int log_sim = 65;


      /**
       * Controls how frequently the simplex optimizers log information.
       **/
      public static final int log_sim_freq = 66;


      /**
       * If turned on, then minor simplex iteration information is logged.
       **/
      public static final int log_sim_minor = 67;


      /**
       * Controls how frequently the network simplex solver logs information.
       **/
      public static final int log_sim_network_freq = 68;


      /**
       * Controls if memory usage information is shown in the log files.
       **/
      public static final int log_storage = 69;


      /**
       * Controls whether to ignore quadratic, integer or conic terms when writing an LP format
       * file.
       **/
      public static final int lp_write_ignore_incompatible_items = 70;


      /**
       * Controls the number of warnings that will be shown.
       **/
      public static final int max_num_warnings = 71;


      public static final int maxnumanz_double_trh = 72;


      /**
       * Controls which branching direction which is preferred by PRIVELIX.
       **/
      public static final int mio_branch_dir = 73;

      /**
       * Controls if the mixed integer optimizer will used the branch priorities that specified by
       * the user.
       **/
      public static final int mio_branch_priorities_use = 74;


      public static final int mio_construct_sol = 75;


      public static final int mio_cont_sol = 76;


      public static final int mio_cut_level_root = 77;


      public static final int mio_cut_level_tree = 78;


      public static final int mio_feaspump_level = 79;


      public static final int mio_heuristic_level = 80;


      public static final int mio_keep_basis = 81;


      public static final int mio_local_branch_number = 82;


      public static final int mio_max_num_branches = 83;


      public static final int mio_max_num_relaxs = 84;


      public static final int mio_max_num_solutions = 85;


      public static final int mio_mode = 86;


      public static final int mio_node_optimizer = 87;


      public static final int mio_node_selection = 88;


      public static final int mio_presolve_aggregate = 89;


      public static final int mio_presolve_use = 90;


      public static final int mio_root_optimizer = 91;


      public static final int mio_strong_branch = 92;


      public static final int nonconvex_max_iterations = 93;


      public static final int objective_sense = 94;


      public static final int opf_max_terms_per_line = 95;

      /**
       * Controls whether the OPF file header is written.
       **/

      public static final int opf_write_header = 96;


      public static final int opf_write_hints = 97;

      /**
       * Controls whether the parameter section is written.
       **/

      public static final int opf_write_parameters = 98;

      /**
       * Controls whether the problem is written.
       **/

      public static final int opf_write_problem = 99;

      /**
       * Controls wheter the bas solution is written.
       **/

      public static final int opf_write_sol_bas = 100;

      public static final int opf_write_sol_itg = 101;

      public static final int opf_write_sol_itr = 102;

      /**
       * Controls wheter the solution sections is written.
       **/

      public static final int opf_write_solutions = 103;


      /**
       * Controls which optimizer is used to optimize the task.
       **/
      public static final int optimizer = 104;


      public static final int param_read_case_name = 105;


      /**
       * Controls whether errors in the parameter file are ignored.
       **/
      public static final int param_read_ign_error = 106;


      /**
       * Limits the amount of fill-in allowed caused by substitutions
       **/
      public static final int presolve_elim_fill = 107;


      /**
       * Indicates whether free variables are eliminated.
       **/
      public static final int presolve_eliminator_use = 108;


      public static final int presolve_level = 109;


      /**
       * Controls whether the linear constraints are checked for linear dependencies.
       **/
      public static final int presolve_lindep_use = 110;


      /**
       * Controls implementation of the algorithm used to check for and to removed linear
       * dependencies.
       **/
      public static final int presolve_lindep_work_lim = 111;


      /**
       * Controls whether the presolve is applied to a problem before it is optimized.
       **/
      public static final int presolve_use = 112;


      public static final int read_add_anz = 113;


      /**
       * Employed to estimate the maksimum number of constraints in the problem.
       **/
      public static final int read_add_con = 114;


      /**
       * Employed to estimate the maksimum number of cones in the problem.
       **/
      public static final int read_add_cone = 115;


      /**
       * Employed to estimate the maksimum number of quadratic non-zeros in the problem.
       **/
      public static final int read_add_qnz = 116;


      /**
       * Employed to estimate the maksimum number of variables in the problem.
       **/
      public static final int read_add_var = 117;


      public static final int read_anz = 118;


      public static final int read_con = 119;


      public static final int read_cone = 120;


      /**
       * Controls whether PRIVELIX detects the file is compressed.
       **/
      public static final int read_data_compressed = 121;


      /**
       * Controls whether PRIVELIX detects the file format automatically from the extension of the
       * file name.
       **/
      public static final int read_data_format = 122;


      /**
       * Controls whether the free constraints can be ignored when an MPS file in read.
       **/
      public static final int read_keep_free_con = 123;


      public static final int read_lp_drop_new_vars_in_bou = 124;


      public static final int read_lp_quoted_names = 125;


      public static final int read_mps_format = 126;


      /**
       * Controls interpretation of the MARKER fields in MPS files.
       **/
      public static final int read_mps_keep_int = 127;


      /**
       * Controls handling of objective sense
       **/
      public static final int read_mps_obj_sense = 128;


      /**
       * Controls whether (PRIVELIX) accepts quotes in names in MPS files.
       **/
      public static final int read_mps_quoted_names = 129;


      /**
       * Turns on or off the relaxation of an integer problem.
       **/
      public static final int read_mps_relax = 130;


      public static final int read_mps_width = 131;


      public static final int read_q_mode = 132;


      public static final int read_qnz = 133;


      public static final int read_task_ignore_param = 134;


      public static final int read_var = 135;


      public static final int sensitivity_all = 136;


      public static final int sensitivity_optimizer = 137;


      public static final int sensitivity_type = 138;


      public static final int sim_degen = 139;


      public static final int sim_dual_crash = 140;


      public static final int sim_dual_restrict_selection = 141;


      public static final int sim_dual_selection = 142;


      public static final int sim_hotstart = 143;


      public static final int sim_max_iterations = 144;


      public static final int sim_max_num_setbacks = 145;


      public static final int sim_network_detect = 146;


      public static final int sim_network_detect_hotstart = 147;


      public static final int sim_network_detect_method = 148;


      public static final int sim_non_singular = 149;


      public static final int sim_primal_crash = 150;


      public static final int sim_primal_restrict_selection = 151;


      public static final int sim_primal_selection = 152;


      public static final int sim_refactor_freq = 153;


      public static final int sim_save_lu = 154;


      public static final int sim_scaling = 155;


      public static final int sim_solve_form = 156;


      public static final int sim_stability_priority = 157;


      public static final int sim_switch_optimizer = 158;


      public static final int sol_filter_keep_basic = 159;


      public static final int sol_filter_keep_ranged = 160;


      public static final int sol_quoted_names = 161;


      public static final int sol_read_name_width = 162;


      public static final int sol_read_width = 163;


      public static final int solution_callback = 164;

      public static final int warning_level = 165;


      public static final int write_bas_constraints = 166;


      public static final int write_bas_head = 167;


      public static final int write_bas_variables = 168;


      public static final int write_data_compressed = 169;


      public static final int write_data_format = 170;


      public static final int write_data_param = 171;


      public static final int write_free_con = 172;


      public static final int write_generic_names = 173;

      public static final int write_generic_names_io = 174;


      public static final int write_int_constraints = 175;


      public static final int write_int_head = 176;


      public static final int write_int_variables = 177;


      public static final int write_lp_line_width = 178;


      public static final int write_lp_quoted_names = 179;


      public static final int write_lp_strict_format = 180;


      public static final int write_lp_terms_per_line = 181;


      public static final int write_mps_int = 182;


      public static final int write_mps_obj_sense = 183;


      public static final int write_mps_quoted_names = 184;


      public static final int write_mps_strict = 185;


      public static final int write_precision = 186;


      public static final int write_sol_constraints = 187;


      public static final int write_sol_head = 188;


      public static final int write_sol_variables = 189;


      public static final int write_task_inc_sol = 190;


      public static final int write_xml_mode = 191;


      /**
       * This is declared last and has the highest code, 192, although its name sorts among the
       * mio_ entries. Codes here follow declaration order, not name order.
       */
      public static final int mio_presolve_probing = 192;
  	}

  
  /**
   * Code 7 is not used: dual_infeas_cer is 6 and near_optimal is 8. A table indexed by solsta code
   * needs 16 entries, 0 to 15, with slot 7 left empty, and a loop over statuses cannot assume
   * contiguous numbers. No min or max is declared for this class.
   */
  public static final class solsta
  	{
      public static final int unknown                = 0;


      public static final int optimal                = 1;


      public static final int prim_feas              = 2;


      public static final int dual_feas              = 3;


      public static final int prim_and_dual_feas     = 4;


      public static final int prim_infeas_cer        = 5;


      public static final int dual_infeas_cer        = 6;


      public static final int near_optimal           = 8;


      public static final int near_prim_feas         = 9;


      public static final int near_dual_feas         = 10;


      public static final int near_prim_and_dual_feas= 11;


      public static final int near_prim_infeas_cer   = 12;


      public static final int near_dual_infeas_cer   = 13;


      public static final int integer_optimal        = 14;


      public static final int near_integer_optimal   = 15;
  	}
  
  
  
  /**
   * min and max bound undefined 0, minimize 1 and maximize 2. min shares 0 with undefined, and max
   * 3 is one past maximize.
   */
  public static final class objsense
  	{
      public static final int min       = 0;


      public static final int max       = 3;


      public static final int undefined = 0;


      public static final int minimize  = 1;


      public static final int maximize  = 2;
  	}
  
  
  /**
   * There are eight items, xc 0 through snx 7, so max is 8.
   */
  public static final class solitem
  	{
      public static final int min = 0;


      public static final int max = 8;


      /**
       * Constraint solution
       **/
      public static final int xc  = 0;


      /**
       * Variable solution
       **/
      public static final int xx  = 1;


      /**
       * Lagrange multipliers for equations
       **/
      public static final int y   = 2;


      /**
       * Lagrange multipliers for lower bounds on constraints
       **/
      public static final int slc = 3;


      /**
       * Lagrange multipliers for upper bounds on constraints
       **/
      public static final int suc = 4;


      /**
       * Lagrange multipliers for lower bounds on variables
       **/
      public static final int slx = 5;


      /**
       * Lagrange multipliers for upper bounds on variables
       **/
      public static final int sux = 6;


      /**
       * Lagrange multipliers for conic constraints
       **/
      public static final int snx = 7;
  	}
  
  

  /**
   * There are five bound keys, lo 0 through ra 4, and max 5 is their count. lo and up have the
   * same numbers as mark.lo and mark.up.
   */
  public static final class boundkey
  	{
      public static final int min = 0;


      public static final int max = 5;


      public static final int lo  = 0;


      public static final int up  = 1;


      public static final int fx  = 2;


      public static final int fr  = 3;


      public static final int ra  = 4;
  	}
  
  

  /**
   * The values are mirrored by Val.branch_dir_free, branch_dir_up and branch_dir_down.
   */
  public static final class branchdir
  	{
      public static final int free = 0;


      public static final int up   = 1;


      public static final int down = 2;
  	}
  
  
  

  /**
   * The values are mirrored by Val.network_detect_free, network_detect_simple and
   * network_detect_advanced.
   */
  public static final class networkdetect
  	{
      public static final int free     = 0;


      public static final int simple   = 1;


      public static final int advanced = 2;
  	}
  
  
  
  /**
   * The codes are none 0, free 1 and status_keys 2, and max 3 is one past the last code.
   */
  public static final class simhotstart
  {
    public static final int min         = 0;

    public static final int max         = 3;


    /**
     * The simplex optimizer performs no hot-start.
     **/
    public static final int none        = 0;


    public static final int free        = 1;


    public static final int status_keys = 2;
  }
  
  
  

  /**
   * There are 83 codes, begin_bi 0 through update_simplex_bi 82, with no gaps, and max 83 is their
   * count. The prefixed groups sit in these ranges: begin_ 0 to 22, end_ 25 to 47, im_ 49 to 68
   * and update_ 74 to 82. The unprefixed codes fall between them.
   */
  public static final class callbackcode
  	{
      public static final int min                       = 0;


      public static final int max                       = 83;


      public static final int begin_bi                  = 0;


      public static final int begin_concurrent          = 1;


      public static final int begin_conic               = 2;


      public static final int begin_dual_bi             = 3;


      public static final int begin_dual_sensitivity    = 4;


      public static final int begin_dual_setup_bi       = 5;


      public static final int begin_dual_simplex        = 6;


      public static final int begin_infeas_ana          = 7;


      public static final int begin_intpnt              = 8;


      public static final int begin_license_wait        = 9;


      public static final int begin_mio                 = 10;


      public static final int begin_network_dual_simplex= 11;


      public static final int begin_network_primal_simplex= 12;


      public static final int begin_network_simplex     = 13;


      public static final int begin_nonconvex           = 14;


      public static final int begin_presolve            = 15;


      public static final int begin_primal_bi           = 16;


      public static final int begin_primal_sensitivity  = 17;


      public static final int begin_primal_setup_bi     = 18;


      public static final int begin_primal_simplex      = 19;


      public static final int begin_simplex             = 20;


      public static final int begin_simplex_bi          = 21;


      public static final int begin_simplex_network_detect= 22;


      public static final int conic                     = 23;


      public static final int dual_simplex              = 24;


      public static final int end_bi                    = 25;


      public static final int end_concurrent            = 26;


      public static final int end_conic                 = 27;


      public static final int end_dual_bi               = 28;


      public static final int end_dual_sensitivity      = 29;


      public static final int end_dual_setup_bi         = 30;


      public static final int end_dual_simplex          = 31;


      public static final int end_infeas_ana            = 32;


      public static final int end_intpnt                = 33;


      public static final int end_license_wait          = 34;


      public static final int end_mio                   = 35;


      public static final int end_network_dual_simplex  = 36;


      public static final int end_network_primal_simplex= 37;


      public static final int end_network_simplex       = 38;


      public static final int end_nonconvex             = 39;


      public static final int end_presolve              = 40;


      public static final int end_primal_bi             = 41;


      public static final int end_primal_sensitivity    = 42;


      public static final int end_primal_setup_bi       = 43;


      public static final int end_primal_simplex        = 44;


      public static final int end_simplex               = 45;


      public static final int end_simplex_bi            = 46;


      public static final int end_simplex_network_detect= 47;


      public static final int ignore_value              = 48;


      public static final int im_bi                     = 49;


      public static final int im_conic                  = 50;


      public static final int im_dual_bi                = 51;


      public static final int im_dual_sensivity         = 52;


      public static final int im_dual_simplex           = 53;


      public static final int im_intpnt                 = 54;


      public static final int im_license_wait           = 55;


      public static final int im_mio                    = 56;


      public static final int im_mio_dual_simplex       = 57;


      public static final int im_mio_intpnt             = 58;


      public static final int im_mio_presolve           = 59;


      public static final int im_mio_primal_simplex     = 60;

      public static final int im_network_dual_simplex   = 61;


      public static final int im_network_primal_simplex = 62;


      public static final int im_nonconvex              = 63;


      public static final int im_presolve               = 64;


      public static final int im_primal_bi              = 65;


      public static final int im_primal_sensivity       = 66;


      public static final int im_primal_simplex         = 67;


      public static final int im_simplex_bi             = 68;


      public static final int intpnt                    = 69;


      public static final int new_int_mio               = 70;


      public static final int noncovex                  = 71;


      public static final int primal_simplex            = 72;


      public static final int qcone                     = 73;


      public static final int update_dual_bi            = 74;


      public static final int update_dual_simplex       = 75;


      public static final int update_network_dual_simplex= 76;


      public static final int update_network_primal_simplex= 77;


      public static final int update_nonconvex          = 78;


      public static final int update_presolve           = 79;


      public static final int update_primal_bi          = 80;


      public static final int update_primal_simplex     = 81;


      public static final int update_simplex_bi         = 82;
  	}
  
  

  /**
   * The codes are var 0, con 1 and cone 2, with max 3. var and con have the same numbers as
   * accmode.var and accmode.con.
   */
  public static final class problemitem
  	{
      public static final int min   = 0;


      public static final int max   = 3;


      public static final int var   = 0;


      public static final int con   = 1;


      public static final int cone  = 2;
  	}
  
  
  /**
   * These four codes are the slot numbers used by set_Stream and cleanup, and they index the Env's
   * stream array. max 4 equals that array's length, and linkfiletoenvstream takes the same codes.
   */
  public static final class streamtype
  	{
      public static final int min = 0;


      public static final int max = 4;


      public static final int log = 0;


      public static final int msg = 1;


      public static final int err = 2;


      public static final int wrn = 3;
  	}
  
  

  /**
   * The values are mirrored by Val.mps_format_strict, mps_format_relaxed and mps_format_free.
   */
  public static final class mpsformattype
  	{
      public static final int strict  = 0;


      public static final int relaxed = 1;


      public static final int free    = 2;
  	}
  
  

  /**
   * The codes are lo 0 and up 1, with max 2.
   */
  public static final class mark
  	{
      public static final int min = 0;


      public static final int max = 2;


      public static final int lo  = 0;


      public static final int up  = 1;
  	}
  
  
  
  /**
   * The codes are quad 0 and rquad 1, with max 2.
   */
  public static final class conetype
  	{
      public static final int min       = 0;


      public static final int max       = 2;


      public static final int quad      = 0;


      public static final int rquad     = 1;
  	}
  

  /**
   * There are three codes, optimize_none 0 to optimize_combined 2, and max 3 is one past the last.
   * They are mirrored by the Val.feasrepair_optimize_ constants.
   */
  public static final class feasrepairtype
  	{
    	
      public static final int min                    = 0;


      public static final int max                    = 3;


      public static final int optimize_none          = 0;


      public static final int optimize_penalty       = 1;


      public static final int optimize_combined      = 2;
  	}

  
  
  /**
   * The values are mirrored by Val.iomode_read, iomode_write and iomode_readwrite.
   */
  public static final class iomode
  	{
      public static final int read      = 0;


      public static final int write     = 1;


      public static final int readwrite = 2;
  	}

  
  
  /**
   * There are 25 string parameters, bas_sol_file_name 0 through write_lp_gen_var_name 24, with no
   * gaps, and max 25 is their count.
   */
  public static final class sparam
  	{
	
      public static final int min                        = 0;


      public static final int max                        = 25;


      public static final int bas_sol_file_name          = 0;


      public static final int data_file_name             = 1;


      public static final int debug_file_name            = 2;


      public static final int feasrepair_name_prefix     = 3;


      public static final int feasrepair_name_separator  = 4;
	
      public static final int feasrepair_name_wsumviol   = 5;


      public static final int int_sol_file_name          = 6;


      public static final int itr_sol_file_name          = 7;


      public static final int param_comment_sign         = 8;
	
      /**
       * Controls what file is employed if a parameter file is read.
       **/
      public static final int param_read_file_name       = 9;

      public static final int param_write_file_name      = 10;


      public static final int read_mps_bou_name         = 11;

      public static final int read_mps_obj_name          = 12;

      public static final int read_mps_ran_name          = 13;

      public static final int read_mps_rhs_name          = 14;


      public static final int sensitivity_file_name      = 15;


      public static final int sensitivity_res_file_name  = 16;


      public static final int sol_filter_xc_low          = 17;


      public static final int sol_filter_xc_upr          = 18;


      public static final int sol_filter_xx_low          = 19;


      public static final int sol_filter_xx_upr          = 20;


      public static final int stat_file_name             = 21;


      public static final int stat_key                   = 22;
	
      public static final int stat_name                  = 23;

      /**
       * Controls the LP variable names.
       **/

      public static final int write_lp_gen_var_name      = 24;
  	}

  
  
  /**
   * The values are mirrored by the Val.sim_selection_ constants, from free 0 to partial 5.
   */
  public static final class simseltype
  	{
      /**
       * The optimizer chooses the pricing strategy.
       **/
      public static final int free         = 0;


      /**
       * Full pricing is used.
       **/
      public static final int full         = 1;


      /**
       * Approximate steepest-edge pricing is used.
       **/
      public static final int ase          = 2;


      /**
       * Devex steepest-edge pricing is used.
       **/
      public static final int devex        = 3;


      /**
       * Steepest-edge selection is used.
       **/
      public static final int se           = 4;


      /**
       * A partial selection is used.
       **/
      public static final int partial      = 5;
  	}
  
  
  /**
   * These keys start at 1000 and overlap rescode numbers. reading_file shares 1000 with
   * rescode.err_license, and mps_selected shares 1100 with rescode.err_mps_file. A bare int cannot
   * tell the two sets apart, so keep message keys and response codes in separate variables.
   */
  public static final class msgkey
  	{
      public static final int reading_file   = 1000;


      public static final int writing_file   = 1001;
	
      /**
       * The MPS file format type is automatically detected.
       **/
      public static final int mps_selected   = 1100;
  	}
  
  

  /**
   * The values are mirrored by Val.mio_mode_ignored, mio_mode_satisfied and mio_mode_lazy.
   */
  public static final class miomode
  	{

      public static final int ignored   = 0;


      public static final int satisfied = 1;


      public static final int lazy      = 2;
  	}

  
  
  /**
   * There are 51 double information items, bi_clean_cputime 0 through sol_itr_primal_obj 50, with
   * no gaps, and max 51 is their count.
   */
  public static final class dinfitem
  	{
      public static final int min = 0;


      public static final int max = 51;


      public static final int bi_clean_cputime = 0;


      public static final int bi_cputime = 1;


      public static final int bi_dual_cputime = 2;


      public static final int bi_primal_cputime = 3;


      public static final int concurrent_cputime = 4;


      public static final int concurrent_realtime = 5;


      public static final int intpnt_cputime = 6;


      public static final int intpnt_dual_feas = 7;


      public static final int intpnt_dual_obj = 8;


      public static final int intpnt_factor_num_flops = 9;


      public static final int intpnt_kap_div_tau = 10;


      public static final int intpnt_order_cputime = 11;


      public static final int intpnt_primal_feas = 12;


      public static final int intpnt_primal_obj = 13;


      public static final int intpnt_realtime = 14;
	
      /**
       * If the mixed integer optimizer has succesfully constructed high leve heuristic solution
       * this information item contains the objective value of this solution.
       **/
      public static final int mio_construct_solution_obj = 15;


      public static final int mio_cputime = 16;
	
      /**
       * This item contains the absolute gap.
       **/
      public static final int mio_obj_abs_gap = 17;
	
      /**
       * In mixed integer optimization this information item contains the best bound on the objective
       * function known to PRIVELIX.
       **/
      public static final int mio_obj_bound = 18;
	
      /**
       * In mixed integer optimization with this information item contains the best integer solution
       * objective value.
       **/
      public static final int mio_obj_int = 19;
	
      /**
       * This item contains the relative gap.
       **/
      public static final int mio_obj_rel_gap = 20;
	
      /**
       * If processing a mixed integer problem, then this value is the objective cut used.
       **/
      public static final int mio_user_obj_cut = 21;


      public static final int optimizer_cputime = 22;


      public static final int optimizer_realtime = 23;


      public static final int presolve_cputime = 24;


      public static final int presolve_eli_cputime = 25;


      public static final int presolve_lindep_cputime = 26;


      public static final int rd_cputime = 27;


      public static final int sim_cputime = 28;

	
      /**
       * The optimizer feasibility measure reported by the simplex optimizers.
       **/
      public static final int sim_feas = 29;
	
      /**
       * The optimizer objective value reported by the simplex optimizer.
       **/
      public static final int sim_obj = 30;


      public static final int sol_bas_dual_obj = 31;


      public static final int sol_bas_max_dbi = 32;


      public static final int sol_bas_max_deqi = 33;


      public static final int sol_bas_max_pbi = 34;


      public static final int sol_bas_max_peqi = 35;


      public static final int sol_bas_max_pinti = 36;


      public static final int sol_bas_primal_obj = 37;


      public static final int sol_int_max_pbi = 38;


      public static final int sol_int_max_peqi = 39;


      public static final int sol_int_max_pinti = 40;


      public static final int sol_int_primal_obj = 41;


      public static final int sol_itr_dual_obj = 42;


      public static final int sol_itr_max_dbi = 43;


      public static final int sol_itr_max_dcni = 44;


      public static final int sol_itr_max_deqi = 45;


      public static final int sol_itr_max_pbi = 46;


      public static final int sol_itr_max_pcni = 47;


      public static final int sol_itr_max_peqi = 48;


      public static final int sol_itr_max_pinti = 49;


      public static final int sol_itr_primal_obj = 50;
  	}
  
  

  /**
   * The numbering differs from inftype. Here 0 is invalid_type, dou_type is 1 and int_type is 2.
   * In inftype, dou_type is 0 and int_type is 1. Values from the two classes are not
   * interchangeable, even where the names match.
   */
  public static final class parametertype
  	{
      public static final int invalid_type = 0;
	
      /**
       * Is a double parameter.
       **/
      public static final int dou_type = 1;
	
      /**
       * Is an integer parameter.
       **/
      public static final int int_type = 2;
	
      /**
       * Is a string parameter.
       **/
      public static final int str_type = 3;
  	}

  
  
  
  /**
   * There are five kinds, ok 0 through unk 4, and max is 5.
   */
  public static final class rescodetype
  	{
      public static final int min = 0;


      public static final int max = 5;


      public static final int ok  = 0;


      public static final int wrn = 1;


      public static final int trm = 2;


      public static final int err = 3;


      public static final int unk = 4;
  	}

  
  
  
  /**
   * There are twelve codes, unknown 0 through prim_infeas_or_unbounded 11, and max is 12. Some
   * names shared with solsta carry different numbers. prim_and_dual_feas is 1 here and 4 in
   * solsta, so a prosta value cannot stand in for a solsta value.
   */
  public static final class prosta
  	{
      public static final int min                   = 0;


      public static final int max                   = 12;


      public static final int unknown               = 0;


      public static final int prim_and_dual_feas    = 1;


      public static final int prim_feas             = 2;


      public static final int dual_feas             = 3;


      public static final int prim_infeas           = 4;


      public static final int dual_infeas           = 5;


      public static final int prim_and_dual_infeas  = 6;


      public static final int ill_posed             = 7;


      public static final int near_prim_and_dual_feas= 8;


      public static final int near_prim_feas        = 9;


      public static final int near_dual_feas        = 10;


      public static final int prim_infeas_or_unbounded= 11;
  	}

  
  
  
  /**
   * none is 1 here, while simhotstart.none, compresstype.none and checkconvexitytype.none are all
   * 0, so zero does not mean "none" across classes. The values are mirrored by Val.scaling_free,
   * scaling_none, scaling_moderate and scaling_aggressive.
   */
  public static final class scalingtype
  	{
	
      public static final int free       = 0;


      public static final int none       = 1;


      public static final int moderate   = 2;


      public static final int aggressive = 3;
  	}

  
  
  
  
  /**
   * Response codes are sparse (wrn_large_up_bound 53 is followed by wrn_large_cj 57), so they work
   * as keys, not array indices. The values fall into bands by prefix: ok is 0, wrn_ codes lie in
   * 50 to 804, err_ codes in 1000 to 3999, and trm_ codes in 4000 to 4031.
   */
  public static final class rescode
  	{
      public static final int ok                               = 0;


      public static final int wrn_open_param_file              = 50;


      /**
       * A numerically large bound value is specified.
       **/
      public static final int wrn_large_bound                  = 51;


      /**
       * A numerically large lower bound value is specified.
       **/
      public static final int wrn_large_lo_bound               = 52;


      /**
       * A numerically large upper bound value is specified.
       **/
      public static final int wrn_large_up_bound               = 53;
	
      /**
       * A numerically large value is specified for the cj element.
       **/
      public static final int wrn_large_cj                     = 57;
	
      /**
       * This warning occurs if an element in the A matrix is specified which has a numerically
       * large value.
       **/
      public static final int wrn_large_aij                    = 62;
	
      /**
       * This warning occurs if an almost zero element in A is specified.
       **/
      public static final int wrn_zero_aij                     = 63;
	
      /**
       * A too long name is specified.
       **/
      public static final int wrn_name_max_len                 = 65;
	
      public static final int wrn_spar_max_len                 = 66;
	
      /**
       * The RHS vector is split in an MPS file.
       **/
      public static final int wrn_mps_split_rhs_vector         = 70;
	
      /**
       * The RANGE vector is split in an MPS file.
       **/
      public static final int wrn_mps_split_ran_vector         = 71;
	
      /**
       * The BOUNDS vector is split in an MPS file.
       **/
      public static final int wrn_mps_split_bou_vector         = 72;
	
      /**
       * The old lp file format PRIVELIX used is employed.
       **/
      public static final int wrn_lp_old_quad_format           = 80;
	
      /**
       * A variables is dropped when writinig an LP format file.
       **/
      public static final int wrn_lp_drop_variable             = 85;
	
      public static final int wrn_nz_in_upr_tri                = 200;
	
      /**
       * Only the lower triangular part of the Q0 matrix is used.
       **/
      public static final int wrn_dropped_nz_qobj              = 201;
	
      /**
       * A variables is specified to be of integer type, but it is not used in an objective or
       * constraint.
       **/
      public static final int wrn_ignore_integer               = 250;
	
      /**
       * The global optimizer cannot find a proven optimal solution to the mixed-integer problem.
       **/
      public static final int wrn_no_global_optimizer          = 251;
	
      public static final int wrn_mio_infeasible_final         = 270;
	
      public static final int wrn_fixed_bound_values           = 280;
	
      public static final int wrn_sol_filter                   = 300;
	
      public static final int wrn_undef_sol_file_name          = 350;
	
      /**
       * The basis file used for a hot-start contains too few basis variables.
       **/
      public static final int wrn_too_few_basis_vars           = 400;
	
      /**
       * The basis file used for a hot-start contains too many basis variables.
       **/
      public static final int wrn_too_many_basis_vars          = 405;
	
      /**
       * One or more license contains an expiration date.
       **/
      public static final int wrn_license_expire               = 500;
	
      /**
       * A network license is used.
       **/
      public static final int wrn_license_server               = 501;
	
      /**
       * A name is empty or only contains blanks.
       **/
      public static final int wrn_empty_name                   = 502;
	
      public static final int wrn_using_generic_names          = 503;
	
      /**
       * One or more requested license feature expires before the maksimum time requested.
       **/
      public static final int wrn_license_feature_expire       = 505;
	
      /**
       * Some columns in sparse data structures contains zeros.
       **/
      public static final int wrn_zeros_in_sparse_data         = 700;
	
      public static final int wrn_noncomplete_linear_dependency_check= 800;
	
      /**
       * Eliminator cannot be performed due to lack of space.
       **/
      public static final int wrn_eliminator_space             = 801;
	
      public static final int wrn_presolve_outofspace          = 802;
	
      /**
       * This warning appears when the presolve detects some data has bad precision.
       **/
      public static final int wrn_presolve_bad_precision       = 803;
	
      /**
       * The writer detected that the fixed variables causes a constant term in the objective.
       **/
      public static final int wrn_write_discarded_cfix         = 804;


      public static final int err_license                      = 1000;


      public static final int err_license_expired              = 1001;


      public static final int err_license_version              = 1002;


      public static final int err_size_license                 = 1005;


      public static final int err_prob_license                 = 1006;


      public static final int err_file_license                 = 1007;


      public static final int err_missing_license_file         = 1008;


      public static final int err_size_license_con             = 1010;


      public static final int err_size_license_var             = 1011;


      public static final int err_size_license_intvar          = 1012;


      public static final int err_optimizer_license            = 1013;


      public static final int err_flexlm                       = 1014;


      public static final int err_license_server               = 1015;

      public static final int err_license_max                  = 1016;


      public static final int err_license_moseklm_daemon       = 1017;


      public static final int err_license_feature              = 1018;


      public static final int err_platform_not_licensed        = 1019;


      public static final int err_license_cannot_allocate      = 1020;


      public static final int err_license_cannot_connect       = 1021;


      public static final int err_license_invalid_hostid       = 1025;


      public static final int err_license_server_version       = 1026;


      /**
       * DLL for privelix cannot be opened. 
       **/
      public static final int err_open_dl                      = 1030;


      public static final int err_older_dll                    = 1035;


      public static final int err_newer_dll                    = 1036;


      public static final int err_link_file_dll                = 1040;


      public static final int err_thread_mutex_init            = 1045;


      public static final int err_thread_mutex_lock            = 1046;


      public static final int err_thread_mutex_unlock          = 1047;


      public static final int err_thread_create                = 1048;


      public static final int err_thread_cond_init             = 1049;


      public static final int err_unknown                      = 1050;


      public static final int err_space                        = 1051;


      public static final int err_file_open                    = 1052;


      public static final int err_file_read                    = 1053;


      public static final int err_file_write                   = 1054;


      public static final int err_data_file_ext                = 1055;


      public static final int err_invalid_file_name            = 1056;


      public static final int err_invalid_sol_file_name        = 1057;


      public static final int err_invalid_mbt_file             = 1058;


      public static final int err_end_of_file                  = 1059;


      public static final int err_null_env                     = 1060;


      public static final int err_null_task                    = 1061;


      public static final int err_invalid_stream               = 1062;


      public static final int err_no_init_env                  = 1063;


      public static final int err_invalid_task                 = 1064;


      public static final int err_null_pointer                 = 1065;


      public static final int err_null_name                    = 1070;


      public static final int err_dup_name                     = 1071;


      public static final int err_invalid_obj_name             = 1075;


      public static final int err_space_leaking                = 1080;

      public static final int err_space_no_info                = 1081;


      public static final int err_read_format                  = 1090;


      public static final int err_mps_file                     = 1100;


      public static final int err_mps_inv_field                = 1101;


      public static final int err_mps_inv_marker               = 1102;


      public static final int err_mps_null_con_name            = 1103;


      public static final int err_mps_null_var_name            = 1104;


      public static final int err_mps_undef_con_name           = 1105;


      public static final int err_mps_undef_var_name           = 1106;


      public static final int err_mps_inv_con_key              = 1107;


      public static final int err_mps_inv_bound_key            = 1108;


      public static final int err_mps_inv_sec_name             = 1109;


      public static final int err_mps_no_objective             = 1110;


      public static final int err_mps_splitted_var             = 1111;


      public static final int err_mps_mul_con_name             = 1112;


      public static final int err_mps_mul_qsec                 = 1113;

	
      /**
       * The Q term in the objective is specified multiple times in the MPS data file.
       **/
      public static final int err_mps_mul_qobj                 = 1114;


      public static final int err_mps_inv_sec_order            = 1115;


      public static final int err_mps_mul_csec                 = 1116;


      public static final int err_mps_cone_type                = 1117;


      public static final int err_mps_cone_overlap             = 1118;


      public static final int err_mps_cone_repeat              = 1119;


      public static final int err_mps_invalid_objsense         = 1122;


      public static final int err_mps_tab_in_field2            = 1125;


      public static final int err_mps_tab_in_field3            = 1126;


      public static final int err_mps_tab_in_field5            = 1127;


      public static final int err_mps_invalid_obj_name         = 1128;

	
      /**
       * The branching direction is not defined.
       **/
      public static final int err_ord_invalid_branch_dir       = 1130;


      public static final int err_ord_invalid                  = 1131;


      public static final int err_lp_incompatible              = 1150;


      public static final int err_lp_empty                     = 1151;


      public static final int err_lp_dup_slack_name            = 1152;


      public static final int err_write_mps_invalid_name       = 1153;


      public static final int err_lp_invalid_var_name          = 1154;


      public static final int err_lp_free_constraint           = 1155;


      public static final int err_write_opf_invalid_var_name   = 1156; 


      public static final int err_lp_file_format               = 1157;


      public static final int err_write_lp_format              = 1158;


      public static final int err_lp_format                    = 1160;


      public static final int err_write_lp_non_unique_name     = 1161;


      public static final int err_read_lp_nonexisting_name     = 1162;


      public static final int err_lp_write_conic_problem       = 1163;


      public static final int err_lp_write_geco_problem        = 1164;


      public static final int err_name_max_len                 = 1165;


      public static final int err_opf_format                   = 1168;


      public static final int err_invalid_name_in_sol_file     = 1170;


      public static final int err_argument_lenneq              = 1197;


      public static final int err_argument_type                = 1198;


      /**
       * Incorrect number of function arguments.
       **/
      public static final int err_nr_arguments                 = 1199;


      public static final int err_in_argument                  = 1200;


      public static final int err_argument_dimension           = 1201;


      public static final int err_index_is_too_small           = 1203;


      public static final int err_index_is_too_large           = 1204;


      public static final int err_param_name                   = 1205;


      public static final int err_param_name_dou               = 1206;


      public static final int err_param_name_int               = 1207;


      public static final int err_param_name_str               = 1208;


      public static final int err_param_index                  = 1210;


      public static final int err_param_is_too_large           = 1215;


      public static final int err_param_is_too_small           = 1216;


      public static final int err_param_value_str              = 1217;


      public static final int err_param_type                   = 1218;


      public static final int err_inf_dou_index                = 1219;


      public static final int err_inf_int_index                = 1220;


      public static final int err_index_arr_is_too_small       = 1221;


      public static final int err_index_arr_is_too_large       = 1222;


      public static final int err_inf_dou_name                 = 1230;


      public static final int err_inf_int_name                 = 1231;


      public static final int err_inf_type                     = 1232;


      public static final int err_index                        = 1235;


      public static final int err_whichsol                     = 1236;


      public static final int err_solitem                      = 1237;


      public static final int err_whichitem_not_allowed        = 1238;


      public static final int err_maxnumcon                    = 1240;


      public static final int err_maxnumvar                    = 1241;


      public static final int err_maxnumanz                    = 1242;


      public static final int err_maxnumqnz                    = 1243;


      public static final int err_numconlim                    = 1250;


      public static final int err_numvarlim                    = 1251;


      public static final int err_too_small_maxnumanz          = 1252;


      public static final int err_inv_aptre                    = 1253;


      public static final int err_mul_a_element                = 1254;


      public static final int err_inv_bk                       = 1255;


      public static final int err_inv_bkc                      = 1256;


      public static final int err_inv_bkx                      = 1257;


      /**
       * An invalid variable type.
       **/
      public static final int err_inv_var_type                 = 1258; 


      public static final int err_solver_probtype              = 1259;


      public static final int err_objective_range              = 1260;


      public static final int err_first                        = 1261;


      public static final int err_last                         = 1262;


      public static final int err_negative_surplus             = 1263;


      public static final int err_negative_append              = 1264;


      public static final int err_undef_solution               = 1265;


      public static final int err_basis                        = 1266;

	
      /**
       * Invalid value in the skc array.
       **/
      public static final int err_inv_skc                     = 1267;


      /**
       * Invalid value in the skx array.
       **/
      public static final int err_inv_skx                     = 1268;


      public static final int err_inv_sk_str                   = 1269;


      public static final int err_inv_sk                       = 1270;


      public static final int err_inv_cone_type_str            = 1271;


      public static final int err_inv_cone_type                = 1272;


      public static final int err_inv_skn                      = 1274;


      public static final int err_inv_name_item                = 1280;


      public static final int err_pro_item                     = 1281;


      public static final int err_invalid_format_type          = 1283;


      public static final int err_firsti                       = 1285;


      public static final int err_lasti                        = 1286;


      public static final int err_firstj                       = 1287;


      public static final int err_lastj                        = 1288;


      public static final int err_nonlinear_equality           = 1290;


      public static final int err_nonconvex                    = 1291;


      public static final int err_nonlinear_ranged             = 1292;


      public static final int err_con_q_not_psd                = 1293;


      public static final int err_con_q_not_nsd                = 1294;


      public static final int err_obj_q_not_psd                = 1295;


      public static final int err_obj_q_not_nsd                = 1296;


      /**
       * An invalid permutation is specified.
       **/
      public static final int err_argument_perm_array          = 1299;


      /**
       * An invalid cone index is specified.
       **/
      public static final int err_cone_index                   = 1300;


      /**
       * Invalid cone size is specifed
       **/
      public static final int err_cone_size                    = 1301;


      public static final int err_cone_overlap                 = 1302;


      /**
       * A variable is repeated within the list of quadratic cone variables.
       **/
      public static final int err_cone_rep_var                 = 1303;


      /**
       * The maksimum number of cones specified is less than the current number of cones in the task.
       **/
      public static final int err_maxnumcone                   = 1304;

	
      /**
       * An invalid cone type is specified.
       **/
      public static final int err_cone_type                    = 1305;


      public static final int err_cone_type_str                = 1306;


      public static final int err_remove_cone_variable         = 1310;


      public static final int err_sol_file_number              = 1350;


      public static final int err_huge_c                       = 1375;


      public static final int err_infinite_bound               = 1400;


      public static final int err_inv_qobj_subi                = 1401;


      public static final int err_inv_qobj_subj                = 1402;


      public static final int err_inv_qobj_val                 = 1403;


      public static final int err_inv_qcon_subk                = 1404;


      public static final int err_inv_qcon_subi                = 1405;


      public static final int err_inv_qcon_subj                = 1406;


      public static final int err_inv_qcon_val                 = 1407;


      public static final int err_qcon_subi_too_small          = 1408;


      public static final int err_qcon_subi_too_large          = 1409;


      public static final int err_qobj_upper_triangle          = 1415;


      public static final int err_qcon_upper_triangle          = 1417;


      public static final int err_user_func_ret                = 1430;


      public static final int err_user_func_ret_data           = 1431;


      public static final int err_user_nlo_func                = 1432;


      public static final int err_user_nlo_eval                = 1433;


      public static final int err_user_nlo_eval_hessubi        = 1440;


      public static final int err_user_nlo_eval_hessubj        = 1441;


      public static final int err_invalid_objective_sense      = 1445;


      /**
       * The objective sense is undefined.
       **/
      public static final int err_undefined_objective_sense    = 1446;


      public static final int err_y_is_undefined               = 1449;


      public static final int err_nan_in_double_data           = 1450;


      public static final int err_nan_in_blc                   = 1461;


      public static final int err_nan_in_buc                   = 1462;


      public static final int err_nan_in_c                     = 1470;


      public static final int err_nan_in_blx                   = 1471;


      public static final int err_nan_in_bux                   = 1472;


      public static final int err_inv_problem                  = 1500;


      public static final int err_mixed_problem                = 1501;


      public static final int err_inv_optimizer                = 1550;


      public static final int err_mio_no_optimizer             = 1551;
	

      public static final int err_no_optimizer_var_type        = 1552;


      public static final int err_mio_not_loaded               = 1553;


      public static final int err_postsolve                    = 1580;


      public static final int err_no_basis_sol                 = 1600;


      public static final int err_basis_factor                 = 1610;


      public static final int err_basis_singular               = 1615;


      public static final int err_factor                       = 1650;


      public static final int err_feasrepair_cannot_relax      = 1700;


      public static final int err_feasrepair_solving_relaxed   = 1701;


      public static final int err_feasrepair_inconsistent_bound= 1702;


      public static final int err_invalid_compression          = 1800;


      public static final int err_invalid_iomode               = 1801;


      public static final int err_no_primal_infeas_cer         = 2000;


      public static final int err_no_dual_infeas_cer           = 2001;


      /**
       * The operation is valid but no appropriate solution exists.
       **/
      public static final int err_no_solution_in_callback      = 2500;


      /**
       * One or more invalid marks specified.
       **/
      public static final int err_inv_marki                    = 2501;


      /**
       * One or more invalid marks specified.
       **/
      public static final int err_inv_markj                    = 2502;


      public static final int err_inv_numi                     = 2503;

      public static final int err_inv_numj                     = 2504;


      public static final int err_cannot_clone_nl              = 2505;


      public static final int err_cannot_handle_nl             = 2506;


      /**
       * An invalid accmode is specifed.
       **/
      public static final int err_invalid_accmode              = 2520;


      public static final int err_mbt_incompatible             = 2550;


      public static final int err_lu_max_num_tries             = 2800;


      public static final int err_invalid_utf8                 = 2900;


      public static final int err_invalid_wchar                = 2901;


      public static final int err_no_dual_for_itg_sol          = 2950;


      public static final int err_internal                     = 3000;


      public static final int err_api_array_too_small          = 3001;


      public static final int err_api_cb_connect               = 3002;


      public static final int err_api_nl_data                  = 3003;

      public static final int err_api_callback                 = 3004;


      public static final int err_api_fatal_error              = 3005;


      public static final int err_sen_format                   = 3050;

      /**
       * The names is ot defined.
       **/
      public static final int err_sen_undef_name               = 3051;


      public static final int err_sen_index_range              = 3052;


      public static final int err_sen_bound_invalid_up         = 3053;


      public static final int err_sen_bound_invalid_lo         = 3054;


      public static final int err_sen_index_invalid            = 3055;


      /**
       * An invalid regular expression was used.
       **/
      public static final int err_sen_invalid_regexp           = 3056;


      /**
       * Observed a solution status that is not optimal.
       **/
      public static final int err_sen_solution_status          = 3057;


      /**
       * Numerical problems occured during sensitivity analysis.
       **/
      public static final int err_sen_numerical                = 3058;


      /**
       * An invalid optimizer is selected for use with concurrent optimization.
       **/
      public static final int err_concurrent_optimizer         = 3059;


      /**
       * An invalid step-size occured in the basis identification.
       **/
      public static final int err_unb_step_size                = 3100;


      /**
       * The same task is associated with several PRIVELIX env object.
       **/
      public static final int err_identical_tasks              = 3101;


      /**
       * An invalid branching direction.
       **/
      public static final int err_invalid_branch_direction     = 3200;


      /**
       * An invalid branching priority.
       **/
      public static final int err_invalid_branch_priority      = 3201;


      /**
       * An internal error occured in the test tool.
       **/
      public static final int err_internal_test_failed         = 3500;


      public static final int err_xml_invalid_problem_type     = 3600;


      public static final int err_invalid_ampl_stub            = 3700;


      /**
       * An internal error occurred in the API. Please contact PRIVELIX support.
       **/
      public static final int err_api_internal                 = 3999;


      /**
       * This is the first trm_ code. The trm_ band runs from 4000 to 4031 and lies above every
       * err_ value, which ends at 3999.
       */
      public static final int trm_max_iterations               = 4000;


      public static final int trm_max_time                     = 4001;


      public static final int trm_objective_range              = 4002;


      public static final int trm_mio_near_rel_gap             = 4003;


      public static final int trm_mio_near_abs_gap             = 4004;


      public static final int trm_user_break                   = 4005;


      public static final int trm_stall                        = 4006;


      public static final int trm_user_callback                = 4007;


      public static final int trm_mio_num_relaxs               = 4008;


      public static final int trm_mio_num_branches             = 4009;


      public static final int trm_num_max_num_int_solutions    = 4015;


      public static final int trm_max_num_setbacks             = 4020;


      public static final int trm_numerical_problem            = 4025;


      public static final int trm_internal                     = 4030;


      public static final int trm_internal_stop                = 4031;
  	}

  
  

  /**
   * The values are mirrored by the Val.mio_node_selection_ constants, from free 0 to pseudo 5.
   */
  public static final class mionodeseltype
  	{
      public static final int free   = 0;


      public static final int first  = 1;


      public static final int best   = 2;


      public static final int worst  = 3;


      public static final int hybrid = 4;
	
      public static final int pseudo = 5;
  	}
  
  

  /**
   * The values are mirrored by Val.off and Val.on. putkeepdlls takes one of them.
   */
  public static final class onoffkey
  	{
      public static final int off = 0;


      public static final int on  = 1;
  	}

  
  
  
  /**
   * These codes are labels, not levels. aggressive is 2 and moderate is 3, the reverse of
   * scalingtype, where moderate is 2 and aggressive is 3. There are five codes, none 0 through
   * minimum 4, and max is 5.
   */
  public static final class simdegen
  	{
      public static final int min        = 0;


      public static final int max        = 5;


      public static final int none       = 0;


      public static final int free       = 1;


      public static final int aggressive = 2;


      public static final int moderate   = 3;
	
      public static final int minimum    = 4;
  	}
  
  
  
  /**
   * There are six codes, extension 0 through xml 5, and max 6 is their count. They are mirrored by
   * Val.data_format_extension through Val.data_format_xml.
   */
  public static final class dataformat
  	{
      public static final int min = 0;


      public static final int max = 6;


      public static final int extension = 0;
	
      /**
       * The data file is MPS formatted.
       **/
      public static final int mps        = 1;


      public static final int lp         = 2;


      public static final int mbt        = 3;


      public static final int op         = 4;


      public static final int xml        = 5;
  	}
  
  
  
  /**
   * The values are mirrored by the Val.order_method_ constants. none is the last code, 5, not 0.
   */
  public static final class orderingtype
  	{
      public static final int free       = 0;



      public static final int appminloc1 = 1;
	
      /**
       * This ordering strategy is very fast and it tries to minimize the amount of fill-in.
       **/
      public static final int appminloc2 = 2;

	
      /**
       * HGP type 1.
       **/
      public static final int graphpar1  = 3;
 
	
      /**
       * HGP type 2.
       **/
      public static final int graphpar2  = 4;
	
      /**
       * The ordering strategy is given from the natural ordering of the input data.
       **/
      public static final int none       = 5;
  	}
  
  
  
  /**
   * There are six codes, lo 0 through mixed 5, and no min or max is declared.
   */
  public static final class problemtype
  	{
      public static final int lo    = 0;


      public static final int qo    = 1;


      public static final int qcqo  = 2;


      public static final int geco  = 3;


      public static final int conic  = 4;


      public static final int mixed = 5;
  	}
  
  
  
  
  /**
   * The codes are dou_type 0 and int_type 1. In parametertype the same names carry 1 and 2.
   */
  public static final class inftype
  	{
      public static final int dou_type = 0;


      public static final int int_type = 1;
  	}

  
  
  
  /**
   * free is 2 here, as in mpsformattype. In most other classes free is 0, and in simhotstart,
   * simdegen and compresstype it is 1, so no single number means "free". The values are mirrored
   * by Val.presolve_mode_off, presolve_mode_on and presolve_mode_free.
   */
  public static final class presolvemode
  	{
      public static final int off  = 0;


      public static final int on   = 1;
	
      /**
       * It is decided by the optimizer whether presolve should be used.
       **/
      public static final int free = 2;
  	}
  
  
  
  /**
   * There are 61 double parameters, basis_rel_tol_s 0 through upper_obj_cut_finite_trh 60, and max
   * 61 is their count. Which table a number refers to depends on the method it is passed to, so an
   * iparam code of the same number means something else.
   */
  public static final class dparam
  	{
		
      public static final int min                         = 0;


      public static final int max                         = 61;
  	
      public static final int basis_rel_tol_s             = 0;


      public static final int basis_tol_s                 = 1;

      /**
       * Controls when a basic solution is considered to be feasible.
       **/
      public static final int basis_tol_x                 = 2;
	
      /**
       * Relative pivot tolerance employed in the basis identification procedure.
       **/
      public static final int bi_lu_tol_rel_piv           = 3;


      public static final int callback_freq               = 4;


      public static final int data_tol_aij                = 5;


      public static final int data_tol_aij_large          = 6;


      public static final int data_tol_bound_inf          = 7;


      public static final int data_tol_bound_wrn          = 8;


      public static final int data_tol_c_huge             = 9;


      public static final int data_tol_cj_large           = 10;


      public static final int data_tol_qij                = 11;


      public static final int data_tol_x                  = 12;
	
      /**
       * Tolerance used by the primal feasibility repair.
       **/
      public static final int feasrepair_tol             = 13;


      /**
       * Controls dual feasibility.
       **/
      public static final int intpnt_co_tol_dfeas        = 14;


      /**
       * Controls infeasiblity is declared.
       **/
      public static final int intpnt_co_tol_infeas       = 15;


      /**
       * Relative complementary gap tolerance.
       **/
      public static final int intpnt_co_tol_mu_red       = 16;


      public static final int intpnt_co_tol_near_rel     = 17;


      /**
       * Controls primal feasibility.
       **/
      public static final int intpnt_co_tol_pfeas        = 18;


      /**
       * Optimality tolerance.
       **/
      public static final int intpnt_co_tol_rel_gap      = 19;


      /**
       * Controls how much emphasis is put on minimizing the primal and dual residuals as opposed to
       * minimizing the complementarity.
       **/
      public static final int intpnt_nl_merit_bal        = 20;


      /**
       * Controls dual feasibility.
       **/
      public static final int intpnt_nl_tol_dfeas        = 21;


      /**
       * Relative complementary gap tolerance.
       **/
      public static final int intpnt_nl_tol_mu_red       = 22;


      public static final int intpnt_nl_tol_near_rel     = 23;


      /**
       * Controls primal feasibility.
       **/
      public static final int intpnt_nl_tol_pfeas        = 24;


      /**
       * Optimality tolerance.
       **/
      public static final int intpnt_nl_tol_rel_gap      = 25;


      public static final int intpnt_nl_tol_rel_step     = 26;

      /**
       * Dual feasibility tolerance used when linear constraint and variables are on the bounds.
       **/
      public static final int intpnt_tol_dfeas           = 27;

      /**
       * This is used to check if the dual solution is a certificate of dual infeasibility.
       **/
      public static final int intpnt_tol_dsafe           = 28;

      /**
       * Controls if the primal or dual problem is declared infeasible.
       **/
      public static final int intpnt_tol_infeas          = 29;
	
      /**
       * Relative complementarity gap tolerance.
       **/
      public static final int intpnt_tol_mu_red          = 30;


      public static final int intpnt_tol_path            = 31;


      /**
       * Primal feasibility tolerance used by the interior-point optimizer for linear problems.
       **/
      public static final int intpnt_tol_pfeas           = 32;
	
      /**
       * This is used to check if the primal solution is a certificate of primal infeasibility.
       **/
      public static final int intpnt_tol_psafe           = 33;
	
      /**
       * Relative gap termination tolerance.
       **/
      public static final int intpnt_tol_rel_gap         = 34;


      public static final int intpnt_tol_rel_step        = 35;


      public static final int intpnt_tol_step_size       = 36;


      public static final int lower_obj_cut              = 37;


      public static final int lower_obj_cut_finite_trh   = 38;


      public static final int mio_disable_term_time      = 39;


      public static final int mio_heuristic_time         = 40;


      public static final int mio_max_time               = 41;

	
      /**
       * This value can be use to turn on approximate optimal solution for mixed integer problems.
       **/
      public static final int mio_max_time_aprx_opt      = 42;


      public static final int mio_near_tol_abs_gap       = 43;


      /**
       * This parameter controls when the optimizer is terminated.
       **/
      public static final int mio_near_tol_rel_gap       = 44;

      public static final int mio_rel_add_cut_limited    = 45;


      public static final int mio_tol_abs_gap            = 46;


      public static final int mio_tol_abs_relax_int      = 47;


      public static final int mio_tol_rel_gap            = 48;


      public static final int mio_tol_rel_relax_int      = 49;

      /**
       * A floating point number is considered to be an integer if it is within the tolerance
       * MSK_DPAR_MIO_TOL_X from an integer.
       **/
      public static final int mio_tol_x                  = 50;
	
      public static final int nonconvex_tol_feas         = 51;


      public static final int nonconvex_tol_opt          = 52;


      public static final int optimizer_max_time         = 53;


      public static final int presolve_tol_aij           = 54;


      public static final int presolve_tol_lin_dep       = 55;


      public static final int presolve_tol_s             = 56;


      public static final int presolve_tol_x             = 57;


      public static final int simplex_abs_tol_piv        = 58;


      public static final int upper_obj_cut              = 59;


      public static final int upper_obj_cut_finite_trh   = 60;
  	}

  
  
  

  /**
   * The values are mirrored by the Val.bi_ constants, from never 0 to other 4.
   */
  public static final class basindtype
  	{
      public static final int never         = 0;


      public static final int always        = 1;


      public static final int no_error      = 2;


      public static final int if_feasible   = 3;


      public static final int other         = 4;
  	}
  
  
  
  
  /**
   * The values are mirrored by Val.compress_none, compress_free and compress_gzip. Here none is 0
   * and free is 1.
   */
  public static final class compresstype
  	{
	
      public static final int none          = 0;
	
      /**
       * The type of compression used is chosen automatically.
       **/
      public static final int free          = 1;


      public static final int gzip          = 2;
  	}
  
  
  
  public static final class variabletype
  	{
      public static final int type_cont = 0;


      public static final int type_int  = 1;
  	}

  
  
  
  /**
   * The values are mirrored by Val.check_convexity_none and Val.check_convexity_simple.
   */
  public static final class checkconvexitytype
  	{
      public static final int none   = 0;
	
      /**
       * Perform a simple check.
       **/
      public static final int simple = 1;
  	}
  
  
  
  /**
   * The values are mirrored by Val.starting_point_free and Val.starting_point_constant.
   */
  public static final class startpointtype
  	{
      public static final int free     = 0;



      public static final int constant = 1;
  	}
  
  

  /**
   * The codes are itr 0, bas 1 and itg 2, with max 3.
   */
  public static final class soltype
  	{
      public static final int min = 0;


      public static final int max = 3;


      public static final int itr = 0;


      public static final int bas = 1;


      public static final int itg = 2;
  	}
  
  
  
  /**
   * These have the same numbers as Val.license_buffer_length and Val.max_str_len, and the two
   * copies must agree.
   */
  public static final class value
  	{
      public static final int license_buffer_length = 20;


      /**
       * Under the rule noted on Val.max_str_len, a buffer for the longest returned string needs
       * 1025 characters.
       */
      public static final int max_str_len           = 1024;
  	}
  
  
  
  /**
   * There are seven codes, unk 0 through inf 6, and no min or max is declared.
   */
  public static final class stakey
  	{
      public static final int unk    = 0;
	
      /**
       * The constraint or variable is in the basis.
       **/
      public static final int bas    = 1;


      public static final int supbas = 2;
	
      /**
       * The constraint or variable is at its lower bound.
       **/
      public static final int low    = 3;
	
      /**
       * The constraint or variable is at its upper bound.
       **/
      public static final int upr    = 4;


      public static final int fix    = 5;


      public static final int inf    = 6;
  	}
  
  

  /**
   * There are 74 integer information items, bi_iter 0 through sto_num_a_transposes 73, and max 74
   * is their count. cache_size_l1 is 1 here and 5 in iparam, so an iinfitem code is not an iparam
   * code.
   */
  public static final class iinfitem
  	{
      public static final int min                         = 0;


      public static final int max                         = 74;


      public static final int bi_iter                     = 0;


      public static final int cache_size_l1               = 1;


      public static final int cache_size_l2               = 2;


      public static final int concurrent_fastest_optimizer= 3;


      public static final int cpu_type                    = 4;


      public static final int intpnt_factor_num_nz        = 5;


      public static final int intpnt_factor_num_offcol    = 6;


      public static final int intpnt_iter                 = 7;


      public static final int intpnt_num_threads          = 8;


      public static final int intpnt_solve_dual           = 9;


      public static final int mio_construct_solution      = 10;

      /**
       * This item informes about the feasibility of the initial solution.
       **/
      public static final int mio_initial_solution        = 11;


      public static final int mio_num_active_nodes        = 12;


      public static final int mio_num_branch              = 13;


      public static final int mio_num_cuts                = 14;


      public static final int mio_num_int_solutions       = 15;


      public static final int mio_num_intpnt_iter         = 16;


      public static final int mio_num_relax               = 17;


      public static final int mio_num_simplex_iter        = 18;


      public static final int mio_numcon                  = 19;


      public static final int mio_numint                  = 20;


      public static final int mio_numvar                  = 21;


      public static final int mio_total_num_basis_cuts    = 22;


      public static final int mio_total_num_branch        = 23;


      public static final int mio_total_num_cardgub_cuts  = 24;


      public static final int mio_total_num_clique_cuts   = 25;


      public static final int mio_total_num_coef_redc_cuts= 26;


      public static final int mio_total_num_contra_cuts   = 27;


      public static final int mio_total_num_cuts          = 28;


      public static final int mio_total_num_disagg_cuts   = 29;


      public static final int mio_total_num_flow_cover_cuts= 30;


      public static final int mio_total_num_gcd_cuts      = 31;


      public static final int mio_total_num_gomory_cuts   = 32;


      public static final int mio_total_num_gub_cover_cuts= 33;


      public static final int mio_total_num_knapsur_cover_cuts= 34;


      public static final int mio_total_num_lattice_cuts  = 35;


      public static final int mio_total_num_lift_cuts     = 36;


      public static final int mio_total_num_obj_cuts      = 37;


      public static final int mio_total_num_plan_loc_cuts = 38;


      public static final int mio_total_num_relax         = 39;


      public static final int mio_user_obj_cut            = 40;


      public static final int opt_numcon                  = 41;


      public static final int opt_numvar                  = 42;


      public static final int optimize_response           = 43;


      public static final int rd_numanz                   = 44;


      public static final int rd_numcon                   = 45;


      public static final int rd_numcone                  = 46;


      public static final int rd_numintvar                = 47;


      public static final int rd_numq                     = 48;


      public static final int rd_numqnz                   = 49;


      public static final int rd_numvar                   = 50;


      public static final int rd_protype                  = 51;


      public static final int sim_dual_deg_iter           = 52;


      public static final int sim_dual_hotstart           = 53;


      public static final int sim_dual_hotstart_lu        = 54;


      public static final int sim_dual_inf_iter           = 55;


      public static final int sim_dual_iter               = 56;


      public static final int sim_numcon                  = 57;


      public static final int sim_numvar                  = 58;


      public static final int sim_primal_deg_iter         = 59;


      public static final int sim_primal_hotstart         = 60;


      public static final int sim_primal_hotstart_lu      = 61;


      public static final int sim_primal_inf_iter         = 62;


      public static final int sim_primal_iter             = 63;


      public static final int sim_solve_dual              = 64;


      public static final int sol_bas_prosta              = 65;


      public static final int sol_bas_solsta              = 66;


      public static final int sol_int_prosta              = 67;


      public static final int sol_int_solsta              = 68;


      public static final int sol_itr_prosta              = 69;


      public static final int sol_itr_solsta              = 70;


      public static final int sto_num_a_cache_flushes     = 71;

      /**
       * Number of times the storage of A (A matrix) had to be reallocated to increase the buffer
       * length of a column.
       **/
      public static final int sto_num_a_realloc           = 72;
	
      /**
       * Number of times the A matrix had to be transposed.
       **/
      public static final int sto_num_a_transposes        = 73;
  	}
  
  

  /**
   * The codes are row 0 and col 1, with max 2.
   */
  public static final class xmlwriteroutputtype
  	{
      public static final int min = 0;


      public static final int max = 2;


      public static final int row = 0;


      public static final int col = 1;
  	}

  
  
  

  /**
   * There are ten codes, free 0 through concurrent 9, and no min or max is declared. They are
   * mirrored by the Val.optimizer_ constants.
   */
  public static final class optimizertype
  	{
      public static final int free             = 0;


      public static final int intpnt           = 1;


      public static final int conic            = 2;


      public static final int qcone            = 3;


      public static final int primal_simplex   = 4;


      public static final int dual_simplex     = 5;


      public static final int free_simplex     = 6;
	
      /**
       * Mixed integer optimizer.
       **/
      public static final int mixed_int        = 7; 


      public static final int nonconvex        = 8;


      public static final int concurrent       = 9;
  	}
	
  
  
  

  /**
   * There are eleven codes, unknown 0 through intel_core2 10. putcpudefaults takes one of them,
   * and they are mirrored by the Val.cpu_ constants.
   */
  public static final class cputype
  	{
      public static final int unknown        = 0;


      public static final int generic        = 1;


      public static final int intel_p3       = 2;


      public static final int intel_p4       = 3;


      public static final int amd_athlon     = 4;


      public static final int hp_parisc20    = 5;


      public static final int intel_itanium2 = 6;


      public static final int amd_opteron    = 7;


      public static final int powerpc_g5     = 8;


      public static final int intel_pm       = 9;


      public static final int intel_core2    = 10;
  	}
	
  
  
  /**
   * The values are mirrored by the Val.mio_cont_sol_ constants, from none 0 to itg_rel 3.
   */
  public static final class miocontsoltype
  	{
      public static final int none    = 0;
	
      /**
       * The relaxation is solved to optimality and the optimal solution is reported.
       **/
      public static final int root    = 1;
	
      /**
       * The relaxation is solved to optimality with bounds on the integer variables fixed and the
       * optimal solution is reported.
       **/
      public static final int itg     = 2;
	
      /**
       * The relaxation is solved to optimality with the integer constraints temporarily dropped and
       * the optimal solution is reported.
       **/
      public static final int itg_rel = 3;
  	}
  
  
  
  
  /**
   * These are flat copies of codes from the nested classes under prefixed names. For example,
   * solve_primal equals solveform.primal (1) and optimizer_concurrent equals
   * optimizertype.concurrent (9). Nothing here refers to the nested classes, so a renumbering has
   * to be made in both places by hand.
   */
  public static final class Val
  {
  	  /*
       * The optimizer solves the problem as supplied by the user.
       */
      public static final int solve_free   = 0;


      /*
       * The optimizer solves the primal problem.
       */
      public static final int solve_primal = 1;


      /*
       * The optimizer solves the dual problem.
       */
      public static final int solve_dual   = 2;

  	  public static final int sensitivity_type_basis                = 0;


  	  public static final int sensitivity_type_optimal_partition    = 1;

      public static final int q_read_add        = 0;


      public static final int q_read_drop_lower = 1;


      public static final int q_read_drop_upper = 2;

  	  public static final int branch_dir_free = 0;


  	  public static final int branch_dir_up   = 1;


  	  public static final int branch_dir_down = 2;


      public static final int network_detect_free     = 0;


      public static final int network_detect_simple   = 1;


      public static final int network_detect_advanced = 2;


      public static final int mps_format_strict  = 0;


      public static final int mps_format_relaxed = 1;


      public static final int mps_format_free    = 2;


      public static final int feasrepair_min = 0;


      public static final int feasrepair_max = 2;


      public static final int feasrepair_optimize_none          = 0;


      public static final int feasrepair_optimize_penalty       = 1;


      public static final int feasrepair_optimize_combined      = 2;


      public static final int iomode_read      = 0;


      public static final int iomode_write     = 1;


      public static final int iomode_readwrite = 2;


      public static final int sim_selection_free         = 0;


      public static final int sim_selection_full         = 1;


      public static final int sim_selection_ase          = 2;


      public static final int sim_selection_devex        = 3;


      public static final int sim_selection_se           = 4;


      public static final int sim_selection_partial      = 5;

      public static final int mio_mode_ignored   = 0;


      public static final int mio_mode_satisfied = 1;


      public static final int mio_mode_lazy      = 2;

      public static final int scaling_free       = 0;


      public static final int scaling_none       = 1;


      public static final int scaling_moderate   = 2;


      public static final int scaling_aggressive = 3;

      public static final int mio_node_selection_free = 0;


      public static final int mio_node_selection_first  = 1;


      public static final int mio_node_selection_best   = 2;


      public static final int mio_node_selection_worst  = 3;


      public static final int mio_node_selection_hybrid = 4;


      public static final int mio_node_selection_pseudo = 5;

      public static final int off  = 0;


      public static final int on   = 1;

      public static final int data_format_min = 0;


      public static final int data_format_max = 5;

      public static final int data_format_extension = 0;


      public static final int data_format_mps        = 1;


      public static final int data_format_lp         = 2;


      public static final int data_format_mbt        = 3;


      public static final int data_format_op         = 4;


      public static final int data_format_xml        = 5;

      public static final int order_method_free       = 0;


      public static final int order_method_appminloc1 = 1;


      public static final int order_method_appminloc2 = 2;


      public static final int order_method_graphpar1  = 3;


      public static final int order_method_graphpar2  = 4;


      public static final int order_method_none       = 5;

      public static final int presolve_mode_off  = 0;


      public static final int presolve_mode_on   = 1;


      public static final int presolve_mode_free = 2;


      /*
       * The optimizer never performs the basis identification.
       */
      public static final int bi_never = 0;


      /*
       * The optimizer always called basis identification after the optimization is complete.
       */
      public static final int bi_always = 1;


      /*
       * The optimizer calls basis identification after the optimization if the terminatio code is
       * acceptable.
       */
      public static final int bi_no_error = 2;


      /*
       * The optimizer calls basis identification if the solution is feasible and optimal.
       */
      public static final int bi_if_feasible = 3;


      public static final int bi_other = 4;

      public static final int compress_none = 0;


      public static final int compress_free = 1;


      public static final int compress_gzip = 2;

      public static final int check_convexity_none   = 0;


      public static final int check_convexity_simple = 1;

      public static final int starting_point_free     = 0;


      public static final int starting_point_constant = 1;


      /**
       * This must agree with value.license_buffer_length, 20.
       */
      public static final int license_buffer_length = 20;

      /**
       * A value which agree with the length (XXX) of the maksimum length of a string returned by
       * the PRIVELIX API. Al strings must be sized at least XXX+1.
       **/
      public static final int max_str_len          = 1024;

      /**
       * These must agree with optimizertype, from free 0 to concurrent 9.
       */
      public static final int optimizer_free             =  0;


      public static final int optimizer_intpnt           =  1;


      public static final int optimizer_conic            =  2;


      public static final int optimizer_qcone            =  3;


      public static final int optimizer_primal_simplex   =  4;


      public static final int optimizer_dual_simplex     =  5;


      public static final int optimizer_free_simplex     =  6;


      /**
       * Mixed integer optimizer.
       **/
      public static final int optimizer_mixed_int        =  7;

      public static final int optimizer_nonconvex        =  8;


      public static final int optimizer_concurrent       =  9;

      /**
       * These must agree with cputype, from unknown 0 to intel_core2 10.
       */
      public static final int cpu_unknown        = 0;


      public static final int cpu_generic        = 1;


      public static final int cpu_intel_p3       = 2;


      public static final int cpu_intel_p4       = 3;


      public static final int cpu_amd_athlon     = 4;


      public static final int cpu_hp_parisc20    = 5;


      public static final int cpu_intel_itanium2 = 6;


      public static final int cpu_amd_opteron    = 7;


      public static final int cpu_powerpc_g5     = 8;


      public static final int cpu_intel_pm       = 9;


      public static final int cpu_intel_core2    = 10;

      public static final int mio_cont_sol_none    = 0;


      public static final int mio_cont_sol_root    = 1;


      public static final int mio_cont_sol_itg     = 2;


      public static final int mio_cont_sol_itg_rel = 3;
  	}
  
  
  
  

  /**
   * This counts Env objects whose native env has been created but not yet deleted: +1 at the end
   * of each constructor and -1 in finalize. It is static, so the count covers every Env created
   * through this class.
   */
  private static long __env_counter = 0;

  private Stream[] stream;

  private Exit exit;

  private CtrlC ctrlc;

  private static synchronized void __inc_env_counter() { __env_counter++; }
  private static synchronized void __dec_env_counter() { __env_counter--; }

  /**
   * Get the value of the environment counter. If the value is non-zero, there exist
   * References to Env objects that have not been garbage collected
   */
  public static synchronized long __get_env_counter() { return __env_counter; }

  /**
   * Create a default PRIVELIX @see Env.
   */

  public Env() {
    // Passing a null path to createEnv is the only difference from the path constructor. Both
    // constructors perform the same four steps in the same order: handle, stream slots, weak
    // reference, counter. Keep them in step when changing either.
    native_env = createEnv(null);

    // There is one slot per stream type: streamtype.log 0, msg 1, err 2 and wrn 3, with
    // streamtype.max 4. cleanup loops over the same streamtype.max slots.
    stream = new Stream[streamtype.max];

    // Each Env builds its own WeakEnvRef from this and keeps it in a field, before the counter is
    // raised.
    wref = new WeakEnvRef(this);

    // This runs last, after createEnv has returned a handle. If createEnv throws, the count is not
    // raised.
    Env.__inc_env_counter();
  }

  /**
   * Create a PRIVELIX @see {Env} for a specified location of the license file
   * @param path File path to the .lic file
   */
  public Env(String path) {
    // path goes to createEnv unchanged, so passing null here makes the same call as the
    // no-argument constructor.
    native_env = createEnv(path);

    stream = new Stream[streamtype.max];

    wref = new WeakEnvRef(this);

    Env.__inc_env_counter();
  }


  public void init()
          throws Error, Warning {
    // The constructors never call initEnv, so an Env only gets this step if the caller invokes
    // init. Failures from the native side are declared as Error or Warning. This goes through the
    // private, unsynchronized initEnv, not the public initenv.
    initEnv();
  }

  /**
   * Attach a stream to the PRIVELIX environment.
   *
   * Stream streams messages from PRIVELIX to some output, as directed by
   * implementations of the abstract Java {@link Stream} class.
   *
   * @param which
   *          Stream to attach, one of the {@link streamtype} values.
   * @param stream
   *          the stream object
   */

  public void set_Stream(int which, Stream stream)
          throws Error, Warning {
    // The stream already in this slot is disconnected before any new one is attached, so each slot
    // has at most one stream connected. which must be 0 to 3. Any other value throws
    // ArrayIndexOutOfBoundsException here, before anything is disconnected.
    if (this.stream[which] != null) {
      this.stream[which].disconnect();
    }
    // A null stream only disconnects and empties the slot.
    if (stream != null) {
      // The slot is filled before connect is called. If connect throws, the new stream is still
      // stored, and the next call for this slot or cleanup will call disconnect on it.
      this.stream[which] = stream;
      stream.connect(this,which);
    } else {
      this.stream[which] = null;
    }
  }

  /**
   * @see  #set_Stream(int,Stream)
   *
   * @param stream
   * @param which
   */
  public void connectStream(Stream stream, int which)
          throws Error, Warning {
    // Only the argument order differs from set_Stream, which does the work.
    set_Stream(which, stream);
  }

  /** Sets the Ctrl-C callback handler */
  public void set_CtrlC(CtrlC ctrlc) throws Error, Warning {
    if (this.ctrlc != null)
      this.ctrlc.disconnect();
    this.ctrlc = ctrlc;
    if (ctrlc != null)
      ctrlc.connect(wref);
  }

  /** Sets the exit callback handler */
  public void set_Exit(Exit exit) throws Error, Warning {
    if (this.exit != null)
      this.exit.disconnect();
    this.exit = exit;
    if (exit != null)
      exit.connect(wref);
  }

  /**
   * The non-zero check lets this method run more than once. dispose calls it first and sets the
   * handle to 0, so the later garbage-collector call does nothing. As a result, deleteEnv never
   * receives the same handle twice, and the counter drops only once per Env.
   */
  protected void finalize() {
    if (this.native_env != 0) {
      // Streams are disconnected while the native env still exists, before deleteEnv runs. When
      // this is reached through dispose, cleanup has already run once. This second pass calls
      // disconnect again only on a stream still held in its slot because cleanup stopped early.
      this.cleanup();
      Env.deleteEnv(this.native_env);
      // Zero is the only value treated as "no native env". Keep it as the marker if the handle
      // type changes. It is set after deleteEnv returns.
      this.native_env = 0;
      // This decrement happens only inside the guard, so it pairs with the single increment in
      // each constructor. Example: create three Envs and dispose one, and __get_env_counter
      // returns 2 until the other two are disposed or finalized.
      Env.__dec_env_counter();
    }
  }

  /**
   * Release any objects attached to this PRIVELIX @see{Env} to enable handles to be collected.
   */

  public void cleanup() {
    try {
      // A single try wraps the whole loop. If disconnect throws at slot i, the loop stops, and
      // slots after i keep their streams. The exception is then dropped, so finalize and dispose
      // still go on to delete the native env.
      for (int i = 0; i < streamtype.max; ++i)
        set_Stream(i, null);
    }
    catch (Exception e) {
    }
  }

  /**
   * Finalize this environment and clean it up.
   */
  public void dispose() {
    // cleanup runs here and again inside finalize, so slots that still hold a stream get a second
    // disconnect call. Afterwards the handle is 0, and a later garbage-collector finalize does
    // nothing.
    this.cleanup();
    this.finalize();
  }

  /* PRIVELIX API methods */

  public native static boolean checkversion();

  /**
   * mskintro is passed straight through. Like most native methods below, this one is synchronized
   * on this Env, so such calls on the same Env from two threads run one after the other.
   */
  public synchronized
  native void echointro(int mskintro) throws Warning, Error;

  /**
   * dim and nz are output cells that the native call fills. The method is synchronized on this
   * Env.
   */
  public
  synchronized native

  void getsymbcondim(int[] dim /* $intout */,
                     int[] nz /* $intout */)
  
           throws Warning, Error;

  
  /**
   * Unlike its neighbours, this method is not synchronized, so it can run while another thread
   * holds the lock on this Env. The four int arrays serve as output cells, because Java has no out
   * parameters.
   */
  public
  native void getversion(int[] dim1 /* $intout */,
                         int[] dim2 /* $intout */,
                         int[] dim3 /* $intout */,
                         int[] dim4 /* $intout */)
           throws Warning, Error;



  /**
   * param is an iparam code and val is a value for that parameter. The symbolic name is written
   * into the caller's StringBuffer.
   */
  public synchronized
  native void iparvaltosymnam(int param /* $mosekenum:iparam:int32 */,
                              int val /* $intin */,
                              StringBuffer name /* $stringbufout */)
                              
           throws Warning, Error;
  

  /**
   * whichstream takes a streamtype code from 0 to 3. filename and append are passed to the native
   * call as given.
   */
  public synchronized
  native void linkfiletoenvstream(int whichstream /* $mosekenum:streamtype:int32 */,
                                  String filename /* $stringin */,
                                  int append) throws Warning, Error;

  
  
  /**
   * This is public and synchronized, unlike the private initEnv that init uses. The two names
   * differ only in letter case, so check which one a caller means.
   */
  public synchronized
  native void initenv() throws Warning, Error;

  
  public synchronized
  native void putdllpath(String dllpath /* $stringin */) throws Warning, Error;

  /**
   * offset and length choose the part of data that is passed on. length is tied to data, and a
   * mismatch can surface as the declared ArrayLengthException.
   */
  public
  synchronized native void putlicensedefaults(String licpath /* $stringin */,
                                              int data[] /* $intin */,
                                              int offset,
                                              int length /* $arraylen:data:int32 */)
                                              
           throws Warning, Error,
                  
                  ArrayLengthException;
  
       
  /**
   * keepdlls takes an onoffkey value: off 0 or on 1.
   */
  public synchronized
  native void putkeepdlls(int keepdlls /* $onoffkey:int32 */) throws Warning, Error;

  /**
   * cputype takes a cputype code from 0 to 10. maxcpus and maxmem are marked uint32, but Java int
   * is signed, so values above 2147483647 have to be passed as their wrapped int. For example,
   * 3000000000 is passed as (int) 3000000000L, which is -1294967296. The method is synchronized on
   * this Env.
   */
  public synchronized
  native void putcpudefaults(int cputype /* $mosekenum:cputype:int32 */,
                             int maxcpus /* $uint32 */,
                             int maxmem /* $uint32 */) throws Warning, Error;

    /**
     * This is static and needs no Env. The static block calls it once, right after the library has
     * loaded.
     */
    private  static native void   initPrivelixAPI();
    
    
    
	static {
			   // The library has to be loaded before initPrivelixAPI runs, because initPrivelixAPI is
			   // itself native and cannot be linked until then. Both steps run once, when the Env
			   // class is initialized. A missing library therefore shows up at the first
			   // constructor call or the first static method call on Env, not at program start.
			   // The nested constant classes hold compile-time constants that javac copies into
			   // the calling code. Code that only reads values such as Env.iparam.log never
			   // triggers this block.
			   System.loadLibrary("mosekjava5_0") ;

	    initPrivelixAPI();
	}
}

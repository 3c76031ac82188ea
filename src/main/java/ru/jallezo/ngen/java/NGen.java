/*
 * Command-line entry point. It takes the model and the output path as the first two arguments,
 * registers an NGenModule with a new Generator and generates with validation on. It then prints
 * generation time and total time in milliseconds.
 */
package ru.jallezo.ngen.java;

import ru.jallezo.ngen.Generator;

public class NGen extends Generator
{
    public static void main(String[] args)
    {
        try
        {
            // This exception is caught below and printed like any other failure, so the program
            // ends without output files.
            if(args.length < 2)  {
                throw new RuntimeException("Not enough arguments");
            }

            long st = System.currentTimeMillis();
            Generator generator = new Generator(args);
            NGenModule ngen = new NGenModule(generator);
            ngen.register();

            generator.setModel(args[0]);
            generator.setOutputPath(args[1]);
            generator.setValidate(true);

            long ss = System.currentTimeMillis();
            generator.generate();
            long sf = System.currentTimeMillis();

            System.out.println("Generation time: " + (sf - ss));
            System.out.println("Total time     : " + (sf - st));
        }
        catch(Exception e)
        {
            e.printStackTrace(System.err);
        }
    }
}

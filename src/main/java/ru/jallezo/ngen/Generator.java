package ru.jallezo.ngen;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ru.jallezo.ngen.loader.MDLLoader;
import ru.jallezo.ngen.loader.ModelLoader;
import ru.jallezo.ngen.loader.XMILoader;
import ru.jallezo.uml.foundation.core.MClassifier;
import ru.jallezo.uml.model_management.MModel;
import ru.jallezo.uml.model_management.MModelImpl;
import ru.jallezo.uml.model_management.MPackage;

/**
 * Основной класс приложения, управляющий работой других классов, 
 * загружающий модель и пр.
*/

public class Generator 
{

    /**
     * Default name of the top-level package that getRootPackage looks for. Generation starts only
     * from a package with exactly this name among the model's owned elements.
     */
    public static final String MODEL_ROOT_PACKAGE = "Logical View";

    /**
     * Имя системного свойства, задающего имя конфигурационного файла с 
     * настройками модулей Генератора.
    */
    public static final String NGEN_CONFIG_PROPERTY_KEY = "ngen.config";
    
    /**
     * The constructor stores the raw launch argument array under this key. The value is a
     * String[], not a String, so read it with get(); getProperty() returns null for it.
     */
    public static final String NGEN_ARGS_PROPERTY_KEY = "ngen.args";
    
    /**
     * Корневой элемент XML-файла
    */
    public static final String NGEN_XML_ROOT         = "config";
    /**
     * Config layout read by the constructor: config > ngen > module (attributes class and autoreg;
     * child stereotype with attribute name), and config > ngen > property (attribute name; the
     * element text is the value).
     */
    public static final String NGEN_XML_NGEN         = "ngen";
    public static final String NGEN_XML_MODULE       = "module";
    public static final String NGEN_XML_MODULE_CLASS = "class";
    public static final String NGEN_XML_MODULE_AUTOREG = "autoreg";
    public static final String NGEN_XML_STEREOTYPE   = "stereotype";
    public static final String NGEN_XML_STEREOTYPE_NAME = "name";
    public static final String NGEN_XML_PROPERTY     = "property";
    public static final String NGEN_XML_PROPERTY_NAME = "name";
    
   /**
    * Хранилище свойств генератора
   */
    Properties properties = new Properties();

    /**
     * Stays empty until setOutputPath is called; after that it always ends with File.separator.
     */
    String  outputPath = "";
    boolean validate   = false;
    
    /**
     * Never null, because setModel(MModel) replaces null with a fresh empty model.
     */
    MModel  model = new MModelImpl();
    
    /**
     * Reset to MODEL_ROOT_PACKAGE when setRootPackageName receives null.
     */
    String rootPackageName = MODEL_ROOT_PACKAGE;

    /**
     * Хранилище стереотип->модули*
    */
    protected HashMap  stereotype2Module = new HashMap();

    /**
     * Хранилище класс модуля->модуль*
    */
    protected HashMap  class2Module = new HashMap();

    /**
     * Joins only direct text children. Text inside nested elements, CDATA sections and comments is
     * dropped, e.g. <property name="a">x<b>y</b>z</property> yields "xz".
     */
    protected static String getTagText(Node node) {
        StringBuffer sb = new StringBuffer();
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (Node.TEXT_NODE == child.getNodeType()) {
                sb.append(child.getNodeValue());
            }
        }
        return sb.toString();
    }

    /**
     * Конструктор, позволяющий указать аргументы, переданные Ngen'у 
     * при его запуске и которые хранятся в свойстве 
     * Generator.NGEN_ARGS_PROPERTY_KEY. 
     *
     * @param args массив аргументов запуска. 
     **/
    public Generator(String[] args) {
        // Stored as a String array object, so getProperties().getProperty(NGEN_ARGS_PROPERTY_KEY)
        // returns null and callers must use get().
        if (null != args) { properties.put(NGEN_ARGS_PROPERTY_KEY, args); }
        
        /*Обработка настроек, задаваемых в конфигурационном файле*/
        String configFileName = System.getProperty(NGEN_CONFIG_PROPERTY_KEY);
        // Without the ngen.config system property, no modules or properties are loaded, and
        // generate() finds no modules for any stereotype.
        if (null != configFileName) {
            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                dbf.setNamespaceAware(false);
                dbf.setValidating(false);
                /*Запрет внешних сущностей, если парсер это поддерживает*/
                try {
                    // These settings keep the parser from reading external files referenced by the
                    // config document. Parsers that reject the features throw
                    // ParserConfigurationException, which is ignored so parsing proceeds with
                    // their defaults.
                    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (ParserConfigurationException e) { /*парсер не поддерживает эти настройки*/ }
                DocumentBuilder  d = dbf.newDocumentBuilder();
                // A parse or I/O error is printed by the outer catch and leaves the generator with
                // no modules and only the args property.
                Document doc = d.parse(configFileName);
                
                if (null != doc) {
                    // Only a root element named config is processed; any other root is ignored
                    // without a message.
                    NodeList rootNodeList = doc.getChildNodes();
                    for (int i = 0; i < rootNodeList.getLength(); i++) {
                        Node node = rootNodeList.item(i);
                        
                        if ((Node.ELEMENT_NODE == node.getNodeType()) &&
                            NGEN_XML_ROOT.equals(node.getNodeName())) { 
                            
                            NodeList configChildren = node.getChildNodes(); 
                            for (int j = 0; j < configChildren.getLength(); j++) {
                                Node child = configChildren.item(j);
                                
                                if ((Node.ELEMENT_NODE == child.getNodeType()) &&
                                    NGEN_XML_NGEN.equals(child.getNodeName())) { 
                                    /*We are on "ngen" node*/
                                    
                                    NodeList ngenChildren = child.getChildNodes(); 
                                    for (int k = 0; k < ngenChildren.getLength(); k++) {
                                        Node module = ngenChildren.item(k);
                                        
                                        if (Node.ELEMENT_NODE == child.getNodeType()) {
                                            // A missing class attribute makes getNamedItem return
                                            // null. The NullPointerException is caught by the
                                            // outer handler, so every later module and property
                                            // element is skipped too.
                                            if (NGEN_XML_MODULE.equals(module.getNodeName())) {
                                                /*Отдельный модуль*/
                                                String moduleClass = module.getAttributes().getNamedItem(NGEN_XML_MODULE_CLASS).getNodeValue();
                                                
                                                try {
                                                    // The module class needs a public constructor taking
                                                    // exactly one Generator. It receives this generator
                                                    // while it is still being configured, so properties
                                                    // declared after the module element are not yet set.
                                                    GeneratorModule m = (GeneratorModule)
                                                        Class.forName(moduleClass).
                                                            getConstructor(new Class[]{Generator.class}).
                                                                newInstance(new Object[]{this});
                                                                
                                                // Only the exact value "yes" triggers register(). A
                                                // missing autoreg attribute counts as "no".
                                                Node autoreg = module.getAttributes().getNamedItem(NGEN_XML_MODULE_AUTOREG);
                                                if (null != autoreg && "yes".equals(autoreg.getNodeValue())) {
                                                    m.register();
                                                }
                                                
                                                NodeList moduleChildren = module.getChildNodes();
                                                /*Проход по дочерним элементам module*/
                                                for (int l = 0; l < moduleChildren.getLength(); l++) {
                                                    Node moduleChild = moduleChildren.item(l);

                                                        if ((Node.ELEMENT_NODE == child.getNodeType()) &&
                                                            NGEN_XML_STEREOTYPE.equals(moduleChild.getNodeName())) {
                                                    
                                                            String stereotype = moduleChild.getAttributes().getNamedItem(NGEN_XML_STEREOTYPE_NAME).getNodeValue();
                                                            // Each stereotype element adds the module to that
                                                            // stereotype's set and to class2Module. A module
                                                            // listed with no stereotype element reaches
                                                            // class2Module only if its own register() adds it.
                                                            registerModule(m, stereotype);
                                                        }
                                                    
                                                    } /*for*/
                                                } catch (Exception e) { e.printStackTrace(System.err); }
                                                
                                            } else if (NGEN_XML_PROPERTY.equals(module.getNodeName())) {
                                                // Property text comes from getTagText; a later
                                                // property with the same name overwrites an earlier
                                                // one.
                                                String propertyName = module.getAttributes().getNamedItem(NGEN_XML_PROPERTY_NAME).getNodeValue();
                                                String propertyValue = Generator.getTagText(module);
                                                properties.setProperty(propertyName, propertyValue);
                                                        
                                            }
                                        }
                                    } /*for*/
                                }
                            } /*for*/
                        }
                    } /*for*/
                }
            } catch (Exception e) { e.printStackTrace(System.err); }
        } /*if (null != configFileName)*/
    } /*Generator(String[])*/
    
    /**
     * Конструктор, устанавливающий пустые настройки.
    */
    public Generator() { this(null); };

    /**
    * Собственно точка запуска программы. В качестве аргументов указываются 
    * имена файла с моделью и путь к папке, куда будет производиться вывод 
    * результатов работы генератора.
     *
     * @param args массив аргументов строки вызова Генератора 
     * @exception Exception в случае возникновения какого-либо исключения
    */
    public static void main(String[] args) throws Exception {
        // The first argument is the model file and the second is the output directory; fewer than
        // two arguments throw.
        try {
            if (args.length < 2)
                throw new RuntimeException("Not enough arguments");
            
            Generator g = new Generator(args);
            g.setModel(args[0]);  /*Устанавливаем модель*/
            g.setOutputPath(args[1]); /*Устанавливаем выходной каталог*/
            // Validation is always on from the command line, so an invalid model stops generate()
            // before preprocessing.
            g.setValidate(true);
            g.generate();
        } catch (Exception e) {
            throw e;
        }
    }
    
  /**
   * Возвращает хранилище свойств генератора
   @return объект Properties с настройками генератора
  */
  public Properties getProperties() {
    // Returns the live object; modules read it through getGenerator().getProperties(), so changes
    // are visible to them.
    return properties;
  };

  /**
   * Устанавливает хранилище свойств генератора
   * @param p объект Properties с настройками генератора
  */
  public void setProperties(Properties p) {
    // Replacing the store also drops the ngen.args entry and all properties loaded from the config
    // file.
    properties = p;
  };

    /**
     * Возвращает путь к выходному каталогу.
     *
     * @return полный путь к выходному каталогу с разделителем separator
    */
    public String getOutputPath() { return outputPath; }
    
    /**
     * Устанавливает папку для результатов работы генератора.
     *
     * @param path путь к выходному каталогу
    */
    public void setOutputPath(String path) {
            // Null or empty gives "." plus the separator. Otherwise a separator is appended if
            // missing, e.g. "out" becomes "out/" on Unix.
            if ((null != path) && !path.equals("")) {
                /*Если имя папки не оканчивается на разделитель*/
                if (!path.endsWith(File.separator)) {
                    path = path + File.separator;
                }
                outputPath = path;
            } else {
                outputPath = "." + File.separator;
            }
    }
    
    /**
     * Возвращает признак - валидировать ли модель до генерации кода
     *
     * @return true если модель будет провалидирована до генерации кода
    */
    public boolean isValidate() { return validate; }
    
    /**
     * Задает признак - валидировать ли модель до генерации кода
     *
     * @param state false если модель НЕ будет провалидирована до генерации кода
    */
    public void setValidate(boolean state) { validate = state; }
    
    public MModel getModel() { return model; }

    public void setModel(MModel m) { if (null != m) model = m; else model = new MModelImpl(); }
    
    /**
     * Устанавливает модель на основе данных из указанного файла.
     *
     * @param path полный путь к файлу с моделью.
     * @exception Exception в случае возникновения ошибок загрузки файла с моделью
    */
    public void setModel(String path) throws Exception {
        /*Если расширение 'xmi' или 'xml', то это XMI*/
        if (path.toUpperCase().endsWith("XMI") || path.toUpperCase().endsWith("XML")) {
            // The extension check ignores case: "a.XMI" and "b.xml" go to XMILoader. Anything
            // else, including a file with no extension, goes to MDLLoader.
            setModel(new XMILoader().load(path));
        } else {/*В противном случае считаем файл проектом Rose*/
            setModel(new MDLLoader().load(path));
        }
    }
    
    /**
     * Uses the given loader whatever the file extension is.
     */
    public void setModel(String path, ModelLoader ml) throws Exception {
        setModel(ml.load(path));
    }
    
    public void setRootPackageName(String s) { 
        if (null != s)    
            {rootPackageName = s; }
        else    
            { rootPackageName = MODEL_ROOT_PACKAGE; }
    }

    public String getRootPackageName() { return rootPackageName; }

    /**
     * Returns null when no top-level package has this name. Nested packages are not searched, and
     * the first match wins.
     */
    public MPackage getRootPackage() {
     /*Ищем корневой пакет по имени*/
     MPackage rootPackage = null;
     Iterator rootPackageElements = getModel().getOwnedElements().iterator();

     while (rootPackageElements.hasNext()) {
         Object e = rootPackageElements.next();

         if (e instanceof MPackage) {
             MPackage p = (MPackage)e;
             if (p.getName().equals(rootPackageName)) {
                 rootPackage = p;
                 break;
             }
         }
     }
     return rootPackage;
    }

    /**
     * An unknown stereotype gets a new empty set that is stored in the map. The returned set is
     * live, and register/unregister mutate it directly.
     */
    protected Set getStereotypeModules(String s) {
        Set ret = (Set)stereotype2Module.get(s);
        if (null == ret) { 
            ret = new HashSet();
            stereotype2Module.put(s, ret);
        }

        return ret;
    }

    /**
     * Despite its name, returns every module in class2Module (one per module class) as a read-only
     * view; stereotypes play no part.
     */
    protected Collection getStereotypeModules() {
        return Collections.unmodifiableCollection(class2Module.values());
    }
    
    /**
     * class2Module is keyed by class, so a second instance of the same class replaces the first
     * there, while both may remain in stereotype sets.
     */
    public void registerModule(GeneratorModule m, String stereotype) {
        getStereotypeModules(stereotype).add(m);
        class2Module.put(m.getClass(), m);
    }
    
    public void registerModule(GeneratorModule m) {
        class2Module.put(m.getClass(), m);
    }
      
    /**
     * Removes the module only from this stereotype's set. It stays in class2Module and still
     * receives validate, preprocess and postprocess calls.
     */
    public void unregisterModule(GeneratorModule m, String stereotype) {
        getStereotypeModules(stereotype).remove(m);
    }
    
  /**
   * class2Module is emptied by class, so whatever instance of m's class is stored there is
   * removed, even a different one.
   */
  public void unregisterModule(GeneratorModule m) {
    /*Удаляем из классов стереотипов*/
    Iterator i = stereotype2Module.values().iterator();
    while (i.hasNext()) {
        Set s = (Set)i.next();
        s.remove(m);
    }
    
    /*Удаляем из хеша модулей*/
    class2Module.remove(m.getClass());
  }
  
  /**
   * Возвращает единственный экземпляр модуля, указанного класса, 
   * зарегистрированный в генераторе.
   *
   @param c Class объект с именем класс модуля
   @return GeneratorModule модуль
  */
  public GeneratorModule getModule(Class c) {
      // Returns null unless a module of exactly this class is registered; subclasses do not match.
      return (GeneratorModule)class2Module.get(c);
  }
  
  /**
   * Выполняет валидацию модели
   @return true, если модель валидна
  */
  public boolean validate() {
    boolean ret = true;

    Iterator i = getStereotypeModules().iterator();
    while (i.hasNext()) {
        GeneratorModule gm = (GeneratorModule)i.next();
        // Short-circuits: once one module reports an invalid model, the remaining modules'
        // validateModel is not called.
        ret = ret && gm.validateModel();
    }
    return ret;
  }

  /**
   * Генерирует код в выходном каталоге
   *
   * @see getOutputPath
   * @see setOutputPath
  */
  public void generate() {
    /*Собственно, начинаем генерировать модель*/
    if (isValidate()) {
      // With validation on, one invalid result stops generation before any preprocessing or
      // output.
      if (!validate()) {
        logModelError(" Model is not valid.");
        return;
      }
    }
    

    /*Предобработка*/
    Collection modules = getStereotypeModules();
    for (Iterator iter = modules.iterator(); iter.hasNext(); ) {
      GeneratorModule gm = (GeneratorModule)iter.next();
      // A failing module's exception is printed and the loop continues with the other modules.
      try { gm.preprocessModel(); } catch (Exception e) { e.printStackTrace(System.err);}
    }
    
    // If the root package is absent, no classifiers are processed, but postprocessing still runs.
    MPackage rootPackage = getRootPackage();
    if (null != rootPackage) {
      generatePackage(rootPackage);
    } 

    /*Постобработка*/
    modules = getStereotypeModules();
    for (Iterator iter = modules.iterator(); iter.hasNext(); ) {
      GeneratorModule gm = (GeneratorModule)iter.next();
      try { gm.postprocessModel(); } catch (Exception e) { e.printStackTrace(System.err);}
    }
  }

  /**
   * Рекурсивный метод, вызываемый для каждого пакета модели
   @param mp пакет, который нужно обработать
  */
  protected void generatePackage(MPackage mp) {
    // Depth-first in owned-element order. Elements that are neither packages nor classifiers are
    // skipped.
    Collection ownedElements = mp.getOwnedElements();
    for (Iterator childIter = ownedElements.iterator(); childIter.hasNext(); ) {
      Object e = childIter.next();
      if (e instanceof MPackage) {
        generatePackage((MPackage)e);
      } else if (e instanceof MClassifier) {
        generateClassifier((MClassifier)e);
      } 
    }
  }

    /**
     * Метод, вызываемый для каждого классификатора модели. 
     * Если с классификатором не ассоциировано ни одного стереотипа, 
     * то используется стереотип "", то есть "пустой" стереотип.
     @param c классификатор, который нужно обработать
    */
    protected void generateClassifier(MClassifier c) {
        // Classifiers without a stereotype go to modules registered under the empty name "".
        String stereotypeName = "";
        if (null != c.getStereotype()) { stereotypeName = c.getStereotype().getName(); };

        Set ret = getStereotypeModules(stereotypeName);
        Iterator i = ret.iterator();

        while (i.hasNext()) {
            GeneratorModule gm = (GeneratorModule)i.next();

            // An exception from one module is printed, and the remaining modules still process
            // this classifier.
            try {
                if (isValidate()) {
                    // A classifier failing this module's check is skipped only for this module.
                    if (gm.validateClassifier(c))
                        gm.processClassifier(c);
                } else {
                    gm.processClassifier(c);
                }
            } catch (Exception e) { e.printStackTrace(System.err);}
        }
    }

    public void logModelError(String s) { System.err.print("Model Error: "); System.err.println(s); }
}

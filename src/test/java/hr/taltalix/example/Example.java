/*
 * Starts the example Spring context, whose startup brings the database up to date, then prints the
 * stored version and the rows the update scripts wrote, read through a Hibernate session.
 */
package hr.taltalix.example;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Starts example/context.xml as an application would and prints what the update left in the
 * database.
 */
public class Example {

    public static void main(String[] args) {
        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("example/context.xml");
        try {
            // The session closes in its own finally, before the context, so the factory it came
            // from is still open while it closes.
            Session session = context.getBean(SessionFactory.class).openSession();
            try {
                System.out.println("Database version: "
                        + session.createSQLQuery("SELECT VRIJEDNOST FROM PARAMETAR WHERE NAZIV = 'VERZIJA'").list());
                System.out.println("Written by the scripts: " + session.createSQLQuery("SELECT IME FROM OSOBA").list());
            } finally {
                session.close();
            }
        } finally {
            context.close();
        }
    }
}
